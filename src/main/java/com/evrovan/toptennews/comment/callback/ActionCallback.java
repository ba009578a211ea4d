/*
 * Reports whether a comment action, such as a report, succeeded or failed.
 */
package com.evrovan.toptennews.comment.callback;

/**
 * 评论回调.
 */

public interface ActionCallback {
    void onSuccess();
    void onFail();
}
