/*
 * Submits a report against one comment of a document.
 */
package com.evrovan.toptennews.comment.contract;

/**
 * 评论举报.
 */

public interface CommentReporter {
    public void submitReport(String docId, String cmtId);
}
