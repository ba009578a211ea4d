/*
 * Pairs a comment id with an extra string; the constructor sets both fields.
 */
package com.evrovan.toptennews.event;

public class CommentDeletedEvent {
    public String commentId;
    public String extra;

    public CommentDeletedEvent(String commentId, String extra) {
        this.commentId = commentId;
        this.extra = extra;
    }
}
