/*
 * Receives a loaded comment page, or an error code with its message.
 */
package com.evrovan.toptennews.comment.callback;

import com.evrovan.toptennews.comment.contract.CommentPage;

public interface CommentPageCallback {
    void onPageLoaded(CommentPage commentPage);
    void onError(int errorCode, String failMessage);
}
