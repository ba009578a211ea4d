/*
 * Gson-mapped server page for one comment request. Status and message come from
 * BaseCommentResponse, the paging fields and comments from this class, and CommentListPresenter
 * reads them to move its cursor and append rows.
 */
package com.evrovan.toptennews.comment.model;

import com.google.gson.annotations.SerializedName;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.contract.CommentPage;
import com.evrovan.toptennews.comment.response.BaseCommentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回的评论数据.
 */

public class CommentPageData extends BaseCommentResponse implements CommentPage {

    @SerializedName("offset")
    private int mOffset;

    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("lastcmtid")
    private String lastCmtId;

    @SerializedName("hasmore")
    private boolean hasMore;

    @SerializedName("data")
    private List<CommentItem> comments;

    @Override
    public int getTotalCount() {
        return totalCount;
    }


    @Override
    public int getOffset() {
        return mOffset;
    }

    @Override
    public String getLastCmtId() {
        return lastCmtId;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Copies into a new List<Comment>, since a List<CommentItem> cannot be returned as one; a
     * missing data key gives an empty list, never null, so the presenter's null-list check does
     * not trip for this class.
     */
    @Override
    public List<Comment> getComments() {
        List<Comment> list = new ArrayList<>();
        if (comments != null) {
            list.addAll(comments);
        }
        return list;
    }
}
