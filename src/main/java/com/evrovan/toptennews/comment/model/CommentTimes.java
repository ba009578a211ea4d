/*
 * Process-wide static timestamps for the last comment fetch and post, starting at zero.
 */
package com.evrovan.toptennews.comment.model;

public class CommentTimes {
    public static long lastFetchTime = 0;

    public static long lastPostTime = 0;
}
