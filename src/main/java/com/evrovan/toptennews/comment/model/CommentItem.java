/*
 * Gson-mapped comment record behind the Comment interface: JSON keys fill the annotated fields and
 * getters expose them. Setters exist only for reply count, like count, row type and the commented
 * news info. An item made with the no-argument constructor and only a type set serves as a marker
 * row in CommentListPresenter.
 */
package com.evrovan.toptennews.comment.model;

import com.google.gson.annotations.SerializedName;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.comment.contract.Author;
import com.evrovan.toptennews.comment.contract.Comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表项.
 */

public class CommentItem implements Comment, Serializable{
    @SerializedName("docid")
    private String mDocId;

    @SerializedName("doc_title")
    private String mTitle;

    @SerializedName("docurl")
    private String mDocUrl;

    @SerializedName("doc_type")
    private String mDocType;

    @SerializedName("doc_image")
    private String mDocImage;

    @SerializedName("cmtid")
    private String mCmtId;

    @SerializedName("content")
    private String mContent;

    @SerializedName("images")
    private List<String> mImages;

    @SerializedName("like_count")
    private int mLikeCount;

    @SerializedName("unlike_count")
    private int mUnlikeCount;

    @SerializedName("reply_count")
    private int mReplyCount;

    @SerializedName("user_like")
    private boolean mUserLike;

    @SerializedName("user_unlike")
    private boolean mUserUnLike;

    @SerializedName("create_time")
    private long mCreateTime;

    /**
     * Defaults to "0" when the JSON lacks the key, since Gson builds this class through its
     * no-argument constructor, which runs field initializers.
     */
    @SerializedName("reply_sid")
    private String mReplySid = "0";

    @SerializedName("elite")
    private boolean mElite;

    @SerializedName("hot")
    private boolean mHot;

    @SerializedName("score")
    private float mScore;

    @SerializedName("from")
    private String mUserFrom;

    @SerializedName("author")
    private AuthorInfo mAuthInfo;

    /**
     * Stored as CommentItem and exposed as List<Comment> by getReplyList.
     */
    @SerializedName("reply_list")
    private List<CommentItem> mReplyList;

    @SerializedName("user_pub")
    private boolean userPublish;

    /**
     * Set through setCommentedNewsInfo, which builds a new object each time.
     */
    protected OneNewsInfo commentedNewsInfo;


    /**
     * Row kind, one of CommentListPresenter's TYPE_* values; it is 0 until setType runs.
     */
    protected int mType;

    public CommentItem(){

    }

    public CommentItem(String content, AuthorInfo authInfo) {
        this.mContent = content;
        this.mAuthInfo = authInfo;
    }

    /**
     * Builds a comment without document fields, images or replies; mReplySid keeps its "0"
     * default.
     */
    public CommentItem(String cmtId, String content, int likeCount, int replyCount, long createTime, AuthorInfo authInfo) {
        this.mCmtId = cmtId;
        this.mContent = content;
        this.mLikeCount = likeCount;
        this.mReplyCount = replyCount;
        this.mCreateTime = createTime;
        this.mAuthInfo = authInfo;
    }

    @Override
    public String getDocId() {
        return mDocId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDocType() {
        return mDocType;
    }

    @Override
    public String getDocImage() {
        return mDocImage;
    }

    @Override
    public String getDocUrl() {
        return mDocUrl;
    }

    @Override
    public String getCmtId() {
        return mCmtId;
    }

    public String getReplySid() {
        return mReplySid;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public int getReplyCount() {
        return mReplyCount;
    }

    @Override
    public void setReplyCount(int replyCount) {
        this.mReplyCount = replyCount;
    }

    /**
     * Returns a new list on each call, empty when there are no replies, so callers never get null
     * and changes to it do not reach the item; the copy also turns List<CommentItem> into
     * List<Comment>.
     */
    @Override
    public List<Comment> getReplyList() {
        List<Comment> list = new ArrayList<>();
        if (mReplyList != null) {
            list.addAll(mReplyList);
        }
        return list;
    }

    @Override
    public int getLikeCount() {
        return mLikeCount;
    }

    @Override
    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public int getUnlikeCount() {
        return mUnlikeCount;
    }

    @Override
    public long getCreateTime() {
        return mCreateTime;

    }

    public boolean getElite() {
        return mElite;
    }

    @Override
    public boolean getUserPub() {
        return userPublish;
    }

    public boolean getHot(){
        return mHot;
    }

    public float getScore() {
        return mScore;
    }

    @Override
    public Author getAuthInfo() {
        return mAuthInfo;
    }

    public boolean getUserLike() {
        return mUserLike;
    }

    public boolean getUserUnLike() {
        return mUserUnLike;
    }

    public String getUserFrom() {
        return mUserFrom;
    }

    /**
     * Unlike getReplyList, returns the stored list itself, which is null when the JSON has no
     * images.
     */
    public List<String> getImages() {
        return mImages;
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }

    /**
     * Replaces any earlier info with a fresh OneNewsInfo holding only id, title and url.
     */
    public void setCommentedNewsInfo(String id, String title, String url){
        commentedNewsInfo = new OneNewsInfo();
        commentedNewsInfo.sourceID = id;
        commentedNewsInfo.title = title;
        commentedNewsInfo.url = url;
    }

    public OneNewsInfo getCommentedNewsInfo(){
        return commentedNewsInfo;
    }

}
