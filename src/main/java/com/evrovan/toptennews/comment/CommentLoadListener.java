package com.evrovan.toptennews.comment;

/**
 * Result of a comment list load: the server's total count, or the error.
 */
public interface CommentLoadListener {
    void onResult(int code);

    void onError(int code, String msg);
}
