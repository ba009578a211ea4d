/*
 * Read-only view of a video news entry in a feed. It exposes display data such as the cover,
 * title, description and counts, along with the play URL and live flag, share info, the trigger
 * that started play, and where it plays. It also carries the list, page and document indexes and
 * the penetrate strings for the item.
 */
package com.evrovan.toptennews.video.model;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.utils.LaunchUtils.WebStartType;
import com.evrovan.toptennews.video.player.VideoPlayerController.PlayTrigger;

public interface VideoNewsItem {
    /** Where the video is played: in a list, on its detail page, or as related news there. */
    enum PlayFrom { List, Detail, Related }

    OneNewsInfo.ArticleType getArticleType();
    String getCoverUrl();
    int getCommentCount();
    String getDescription();
    String getTitle();
    DisplayType getDisplayType();
    WebStartType getShareInfo();
    PlayTrigger getPlayTrigger();
    String getPlayUrl();
    String getDocId();
    boolean isLive();
    int getPlayCount();
    String getSourceName();
    String getListId();
    int getPageId();
    int getDocIndex();
    String getListPenetrate();
    String getDocPenetrate();
    String getContentPenetrate();
    PlayFrom getPlayFrom();

}
