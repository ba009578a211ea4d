package com.evrovan.toptennews.comment.callback;

/**
 * The page callback under the name the list loaders use.
 */
public interface CommentCallback extends CommentPageCallback {
}
