/*
 * Holds a comment, its parent comment and an extra string; the constructor sets all three public
 * fields as given.
 */
package com.evrovan.toptennews.event;

import com.evrovan.toptennews.comment.model.CommentItem;

public class ReplyDeletedEvent {
    public CommentItem parentComment;
    public CommentItem comment;
    public String extra;

    public ReplyDeletedEvent(CommentItem parentComment, CommentItem comment, String extra) {
        this.parentComment = parentComment;
        this.comment = comment;
        this.extra = extra;
    }
}
