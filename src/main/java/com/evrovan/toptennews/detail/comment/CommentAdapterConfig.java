package com.evrovan.toptennews.detail.comment;

import com.evrovan.toptennews.comment.contract.CommentApi;

/**
 * The video header's data (DetailCommentData) under the name the video page uses.
 */
public class CommentAdapterConfig extends DetailCommentData {
    public CommentAdapterConfig(int type, String docId, String docUrl, CommentApi commentApi) {
        super(type, docId, docUrl, commentApi);
    }
}
