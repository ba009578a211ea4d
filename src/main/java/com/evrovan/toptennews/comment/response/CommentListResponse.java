/*
 * Gson fills the response's "data" array as CommentItem objects. getItems returns them in a new
 * List<Comment>, or an empty list when the array is absent, so callers never get null or the
 * backing list.
 */
package com.evrovan.toptennews.comment.response;

import com.google.gson.annotations.SerializedName;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.model.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommentListResponse extends BaseCommentResponse {

    @SerializedName("data")
    private List<CommentItem> items;

    /**
     * 评论内容
     */
    public List<Comment> getItems() {
        List<Comment> comments = new ArrayList<>();
        if (items != null) {
            comments.addAll(items);
        }
        return comments;
    }
}
