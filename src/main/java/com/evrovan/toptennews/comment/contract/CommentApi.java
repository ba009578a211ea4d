/*
 * Declares the server calls for comment paging, listing by time window, voting, reporting and
 * posting with images, each answering asynchronously through a callback.
 */
package com.evrovan.toptennews.comment.contract;

/**
 * 评论接口.
 */

public interface CommentApi {

    void fetchCommentPage(int count, int offset, String lastCmtId, com.evrovan.toptennews.comment.callback.CommentPageCallback callback);

    /**
     * CommentListPresenter passes its after/before window, a limit of 50 and its current row count
     * as the offset.
     */
    void fetchCommentList(long after, long before, int limit, int offset, com.evrovan.toptennews.comment.callback.ListCallback listCallback);

    /**
     * CommentListPresenter uses this call to fetch a cursor page, passing its saved lastCmtId, a
     * page size and its saved offset.
     */
    void postComment(String docId, String docUrl, String lastCmtId, int count, int offset, com.evrovan.toptennews.comment.callback.CommentPageCallback callback);

    void voteComment(String docId, String docUrl, String cmtId, int type, com.evrovan.toptennews.comment.callback.FailCallback callback);

    void reportComment(String docId, String docUrl, String cmtId, com.evrovan.toptennews.comment.callback.ActionCallback callback);

    void postReply(String cmtId, String docId, String docUrl, String content, int type, int offset, com.evrovan.toptennews.comment.callback.CommentPageCallback callback);

    void postReplyWithImages(String docId, String docUrl, String cmtId, String content, String[] imgData, com.evrovan.toptennews.comment.callback.ReplyCallback callback);

    void postCommentWithImages(String docId, String docUrl, String content, String[] imgData, com.evrovan.toptennews.comment.callback.ReplyCallback callback);
}
