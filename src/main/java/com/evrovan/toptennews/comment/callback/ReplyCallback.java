/*
 * Receives the comment created by a post, or an error code with its message.
 */
package com.evrovan.toptennews.comment.callback;

import com.evrovan.toptennews.comment.contract.Comment;

/**
 * 回复回调
 */

public interface ReplyCallback {
    void onCommentLoaded(Comment comment);
    void onError(int errorCode, String failMessage);
}
