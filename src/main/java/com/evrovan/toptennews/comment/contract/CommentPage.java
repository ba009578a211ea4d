/*
 * One page of a comment query: status and message, paging cursor and offset, total, a more flag
 * and the comments.
 */
package com.evrovan.toptennews.comment.contract;

import java.util.List;

/**
 * 评论页面.
 */

public interface CommentPage {

    public int getStatus();

    public String getMessage();

    public int getOffset();

    public int getTotalCount();

    public String getLastCmtId();

    public boolean hasMore();

    public List<Comment> getComments();
}
