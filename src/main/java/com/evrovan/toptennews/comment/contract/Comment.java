/*
 * Read view of one comment with its document fields, author and replies; reply count, like count
 * and row type are the only values it lets callers change.
 */
package com.evrovan.toptennews.comment.contract;

import java.util.List;

/**
 * 评论信息.
 */

public interface Comment {
    public String getDocId();

    public String getTitle();

    public String getDocType();

    public String getDocImage();

    public String getDocUrl();

    public String getCmtId();

    public String getContent();

    public int getReplyCount();

    public void setReplyCount(int count);

    public List<Comment> getReplyList();

    public int getLikeCount();

    public void setLikeCount(int count);

    public long getCreateTime();

    public boolean getUserPub();

    public Author getAuthInfo();

    /**
     * CommentListPresenter stores its TYPE_* values here to tell real comments from marker rows.
     */
    public void setType(int type);

    public int getType();
}
