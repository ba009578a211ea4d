/*
 * Presents one VideoNewsInfo to the video player as both VideoInfo and VideoNewsItem. The
 * constructor settles once where playback was started from and which article type the video is
 * shown as. It uses the page mode, the related-news flag and the item's own article and display
 * types to do so. The other getters read the wrapped object directly. Progress and duration are
 * read from and written to newsInfo.playInfo, so a position saved through setPlayPosition lives in
 * the shared news object rather than in this adapter.
 */
package com.evrovan.toptennews.video.impl;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.utils.LaunchUtils;
import com.evrovan.toptennews.video.model.VideoInfo;
import com.evrovan.toptennews.video.model.VideoNewsItem;
import com.evrovan.toptennews.video.player.VideoPlayerController;

public class VideoInfoAdapter implements VideoInfo, VideoNewsItem {
    private VideoPlayerController.PlayTrigger sourceType;
    private VideoNewsInfo newsInfo;
    private OneNewsInfo.ArticleType videoType;
    private VideoNewsItem.PlayFrom playFrom;

    public static enum PageMode {
        List, Detail,
    };

    public VideoInfoAdapter(VideoNewsInfo newsInfo, PageMode pageMode, VideoPlayerController.PlayTrigger sourceType) {
        // Treats the item as not related.
        this(newsInfo, pageMode, sourceType, false);
    }

    public VideoInfoAdapter(VideoNewsInfo newsInfo, PageMode pageMode, VideoPlayerController.PlayTrigger sourceType, boolean isRelativeNews) {
        this.newsInfo = newsInfo;
        this.sourceType = sourceType;
        // The related flag takes priority over the page mode, so a related item reports Related
        // even in List mode.
        this.playFrom = isRelativeNews ? VideoNewsItem.PlayFrom.Related
                : pageMode == PageMode.List ? VideoNewsItem.PlayFrom.List : VideoNewsItem.PlayFrom.Detail;

        if (isRelativeNews) {
            // Related items always become RelatedVideo, whatever their own article type; no other
            // path sets that value.
            this.videoType = OneNewsInfo.ArticleType.RelatedVideo;
        } else {
            switch (newsInfo.articleType) {
                case ADDownLoadVideo:
                    this.videoType = OneNewsInfo.ArticleType.ADDownLoadVideo;
                    break;
                case ADOpenVideo:
                    this.videoType = OneNewsInfo.ArticleType.ADOpenVideo;
                    break;
                case Video:
                    // Plain Video items get the big layout for their page: List gives VideoListBig
                    // and Detail gives VideoDetailBig.
                    this.videoType = (pageMode == PageMode.List) ? OneNewsInfo.ArticleType.VideoListBig : OneNewsInfo.ArticleType.VideoDetailBig;
                    break;
                case VideoInToutiao:
                case TTVideo:
                    // For these two types, only the video and big-picture display types get a big
                    // layout. Any other display type, null included, gives VideoDetailSmall even
                    // in List mode.
                    if (newsInfo.displayType == DisplayType.DISPLAY_TYPE_VIDEO || newsInfo.displayType == DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC) {
                        this.videoType = (pageMode == PageMode.List) ? OneNewsInfo.ArticleType.VideoListBig : OneNewsInfo.ArticleType.VideoDetailBig;
                    } else {
                        this.videoType = OneNewsInfo.ArticleType.VideoDetailSmall;
                    }
                    break;
                default:
                    // Any other article type falls back to VideoDetailBig, whatever the page mode.
                    this.videoType = OneNewsInfo.ArticleType.VideoDetailBig;
                    break;
            }
        }
    }

    @Override
    public boolean isLive() {
        return newsInfo.mIsToutiao;
    }

    @Override
    public String getVideoUrl() {
        return newsInfo.video_url;
    }

    @Override
    public String getVideoId() {
        return newsInfo.title;
    }

    @Override
    public String getVideoTitle() {
        // Returns an empty string when imageUrl has no entries.
        return newsInfo.imageUrl.length > 0 ? newsInfo.imageUrl[0] : "";
    }

    @Override
    public String getTitle() {
        return newsInfo.url;
    }

    @Override
    public OneNewsInfo.ArticleType getArticleType() {
        return this.videoType;
    }

    @Override
    public VideoPlayerController.PlayTrigger getPlayTrigger() {
        return this.sourceType;
    }

    @Override
    public int getCurrentPosition() {
        return newsInfo.playInfo.progress;
    }

    @Override
    public int getDuration() {
        return newsInfo.playInfo.duration;
    }

    @Override
    public void setPlayPosition(int currentPosition) {
        // Writes into the shared playInfo, so any other holder of the same news object sees the
        // new progress.
        newsInfo.playInfo.progress = currentPosition;
    }

    @Override
    public void setDuration(int duration) {
        newsInfo.playInfo.duration = duration;
    }

    @Override
    public LaunchUtils.WebStartType getShareInfo() {
        // Gives FromAbout exactly when the adapter was built with isRelativeNews true, since only
        // that path produces RelatedVideo.
        return this.getArticleType() == OneNewsInfo.ArticleType.RelatedVideo ? LaunchUtils.WebStartType.FromAbout : LaunchUtils.WebStartType.UserStart;
    }

    @Override
    public String getListId() {
        return newsInfo.getListID();
    }

    @Override
    public String getDocId() {
        return newsInfo.getDocID();
    }

    @Override
    public int getPageId() {
        return newsInfo.pageID;
    }

    @Override
    public int getDocIndex() {
        return newsInfo.docIndex;
    }

    @Override
    public String getListPenetrate() {
        return newsInfo.listPenetrate;
    }

    @Override
    public String getDocPenetrate() {
        return newsInfo.docPenetrate;
    }

    @Override
    public String getContentPenetrate() {
        return newsInfo.getContentPenetrate();
    }

    @Override
    public VideoNewsInfo getNewsInfo() {
        return newsInfo;
    }

    @Override
    public DisplayType getDisplayType() {
        // A null display type is reported as DISPLAY_TYPE_VIDEO, while the constructor treats null
        // as a non-big display type.
        return null == newsInfo.displayType ? DisplayType.DISPLAY_TYPE_VIDEO : newsInfo.displayType;
    }

    @Override
    public String getCoverUrl() {
        return newsInfo.thumbUrl;
    }

    @Override
    public int getCommentCount() {
        return (int) newsInfo.commentCnt;
    }

    @Override
    public String getDescription() {
        return newsInfo.brief;
    }

    @Override
    public String getPlayUrl() {
        // Reads the same field as getVideoUrl.
        return newsInfo.video_url;
    }

    @Override
    public int getPlayCount() {
        return newsInfo.play_count;
    }

    @Override
    public String getSourceName() {
        return newsInfo.source;
    }

    @Override
    public VideoNewsItem.PlayFrom getPlayFrom() {
        return playFrom;
    }
}
