/*
 * Carries a comment id, an approve count and an approved flag; the constructor sets all three
 * public fields.
 */
package com.evrovan.toptennews.event;

public class ApproveEvent {
    public String commentId;
    public int approveCount;
    public boolean approved;

    public ApproveEvent(String commentId, int approveCount, boolean approved) {
        this.commentId = commentId;
        this.approveCount = approveCount;
        this.approved = approved;
    }
}
