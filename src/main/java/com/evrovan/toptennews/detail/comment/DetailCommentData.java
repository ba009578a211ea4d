/*
 * Adds a detail page's title, source and play count, held as plain strings, to the comment model,
 * and exposes the inherited current news item.
 */
package com.evrovan.toptennews.detail.comment;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.comment.contract.CommentApi;

public class DetailCommentData extends CommentModel {
    protected String title;
    protected String source;
    protected String playCount;

    /**
     * The three added fields stay null until their setters run.
     */
    public DetailCommentData(int type, String userInfo, String skipChannelId, CommentApi commentApi) {
        super(type, userInfo, skipChannelId, commentApi);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setNewsInfo(OneNewsInfo currentNews) {
        this.currentNews = currentNews;
    }

    public OneNewsInfo getNewsInfo() {
        return this.currentNews;
    }

    /**
     * Only the parent's reset runs, so title, source and play count keep their values.
     */
    @Override
    public void reset() {
        super.reset();
    }
}
