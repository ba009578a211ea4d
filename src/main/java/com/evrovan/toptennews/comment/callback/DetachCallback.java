/*
 * Notifies a listener when a view is detached from its window.
 */
package com.evrovan.toptennews.comment.callback;

public interface DetachCallback {
    void onDetachedFromWindow();
}
