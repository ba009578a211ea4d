/*
 * Forwards video player events to AnalyticsReporter, each together with the news item's title,
 * type, share info, list, document and page identifiers. Every video callback reports only when
 * the VideoInfo is a VideoNewsItem, so other kinds of video info produce no report. The player's
 * engine-state change is the one callback reported without any item check.
 */
package com.evrovan.toptennews.detail.video;

import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.video.player.VideoPlayerController;
import com.evrovan.toptennews.video.model.VideoEventListener;
import com.evrovan.toptennews.video.model.VideoInfo;
import com.evrovan.toptennews.video.model.VideoNewsItem;

public class VideoAnalyticsListener implements VideoEventListener {

    @Override
    public void onPlayTrigger(VideoPlayerController.PlayTrigger playTrigger, VideoInfo videoInfo, int pageMode) {
        // Besides the shared item fields, the play source is sent as its enum ordinal, so
        // reordering that enum changes the reported numbers.
        if (videoInfo != null && videoInfo instanceof VideoNewsItem) {
            VideoNewsItem newsInfo = (VideoNewsItem)videoInfo;
            AnalyticsReporter.reportVideoStart(playTrigger, pageMode, newsInfo.isLive(),
                    newsInfo.getTitle(), newsInfo.getArticleType(),
                    newsInfo.getShareInfo(), newsInfo.getListId(),
                    newsInfo.getDocId(), newsInfo.getPageId(), newsInfo.getDocIndex(),
                    newsInfo.getListPenetrate(), newsInfo.getDocPenetrate(), newsInfo.getContentPenetrate(), newsInfo.getPlayFrom().ordinal());
        }
    }

    @Override
    public void onPauseReason(VideoPlayerController.PauseReason pauseReason, VideoInfo videoInfo, int markedDuration, int pauseCount) {
        if (videoInfo !=null && videoInfo instanceof VideoNewsItem) {
            VideoNewsItem newsInfo = (VideoNewsItem)videoInfo;
            // The duration is divided by 1000 with integer division, dropping the remainder; for
            // example, 65400 is sent as 65.
            AnalyticsReporter.reportVideoPause(pauseReason, markedDuration, videoInfo.getDuration() / 1000, pauseCount,
            newsInfo.isLive(), newsInfo.getTitle(), newsInfo.getArticleType(),
            newsInfo.getShareInfo(), newsInfo.getListId(), newsInfo.getDocId(),
            newsInfo.getPageId(), newsInfo.getDocIndex(), newsInfo.getListPenetrate(),
            newsInfo.getDocPenetrate(), newsInfo.getContentPenetrate());
        }
    }

    @Override
    public void onVideoBuffer(VideoInfo videoInfo, int bufferType, long bufferDuration, int position) {
        if(videoInfo !=null && videoInfo instanceof VideoNewsItem) {
            VideoNewsItem newsInfo = (VideoNewsItem)videoInfo;
            AnalyticsReporter.reportVideoLoadConsumeTime(bufferType, bufferDuration, position, newsInfo.isLive(), newsInfo.getTitle(), newsInfo.getArticleType(),
                newsInfo.getShareInfo(), newsInfo.getListId(), newsInfo.getDocId(),
                newsInfo.getPageId(), newsInfo.getDocIndex(), newsInfo.getListPenetrate(),
                newsInfo.getDocPenetrate(), newsInfo.getContentPenetrate());
        }
    }

    @Override
    public void onVideoProgress(VideoInfo videoInfo, int error, int what, int extra) {
        if (videoInfo !=null && videoInfo instanceof VideoNewsItem) {
            VideoNewsItem newsInfo = (VideoNewsItem)videoInfo;
            AnalyticsReporter.reportVideoError(error, what, extra, newsInfo.isLive(), newsInfo.getTitle(),
                newsInfo.getArticleType(), newsInfo.getShareInfo(), newsInfo.getListId(),
                newsInfo.getDocId(), newsInfo.getPageId(), newsInfo.getDocIndex(),
                newsInfo.getListPenetrate(), newsInfo.getDocPenetrate(), newsInfo.getContentPenetrate());
        }
    }

    @Override
    public void onStateChanged(int newEngineState) {
        // Every new engine state is forwarded as a player-creation error report, with no filtering
        // and no video check.
        AnalyticsReporter.reportVideoPlayerCreateError(newEngineState);
    }
}
