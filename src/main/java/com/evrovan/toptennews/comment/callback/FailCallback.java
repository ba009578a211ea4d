/*
 * Success or failure signal passed along with comment vote requests.
 */
package com.evrovan.toptennews.comment.callback;

/**
 * 评论回调.
 */

public interface FailCallback {
    void onSuccess();
    void onFail();
}
