/*
 * Comment service endpoints, each formed by appending a path to a base address read from
 * UrlConfig.
 */
package com.evrovan.toptennews.comment;

import com.evrovan.toptennews.base.config.UrlConfig;

public class CommentUrls {
    /**
     * Read once when the class is initialized, and every constant below is built from it then, so
     * later changes in UrlConfig do not reach them.
     */
    public static final String baseUrl = UrlConfig.getUrl(UrlConfig.COMMENT);
    /**
     * 发布评论
     */
    public static final String postCommentUrl = baseUrl + "/post_comment";
    /**
     * 获取评论
     */
    public static final String getCommentUrl = baseUrl + "/get_comment";
    /**
     * 发布回复
     */
    public static final String postReplyUrl = baseUrl + "/post_reply";
    /**
     * 获取回复
     */
    public static final String getReplyUrl = baseUrl + "/get_reply";
    /**
     * 点赞or取消赞
     */
    public static final String likeUrl = baseUrl + "/like";
    /**
     * 删除
     */
    public static final String deleteUrl = baseUrl + "/delete";
    /**
     * 个人中心评论列表
     */
    public static final String userCommentsUrl = baseUrl + "/user_cmts";
}
