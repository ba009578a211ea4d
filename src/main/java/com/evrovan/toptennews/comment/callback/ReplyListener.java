package com.evrovan.toptennews.comment.callback;

/**
 * The reply callback under the name the reply screen uses.
 */
public interface ReplyListener extends ReplyCallback {
}
