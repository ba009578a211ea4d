/*
 * Receives a comment list with the total count, or the error that stopped loading.
 */
package com.evrovan.toptennews.comment.callback;

import com.evrovan.toptennews.comment.contract.Comment;

import java.util.List;

/**
 * 获取评论回调.
 */

public interface ListCallback {
    void onListLoaded(List<Comment> comments, int total);
    void onFailure(Throwable error);
}
