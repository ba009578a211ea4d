/*
 * Builds a TopTenVideoInfo from a feed item. It fills the video fields only when fillCommonFields
 * returns true; otherwise the unfilled object is returned, never null. Display and article types
 * come from "style" and "type": style "video" with type ad0 or ad1 marks an ad video, and
 * everything else is a plain video.
 */
package com.evrovan.toptennews.base.parse.style;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.TopTenVideoInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;

import org.json.JSONObject;

public class VideoParser extends BaseNewsParser {

    @Override
    public OneNewsInfo parse(JSONObject json, String column, int from) {
        VideoNewsInfo result = new TopTenVideoInfo();
        if (fillCommonFields(result, json, from)) {
            // The video size comes from the first image size, when present.
            if (result.imgSize.length > 0 && result.imgSize[0] != null) {
                result.videoWidth = result.imgSize[0].x;
                result.videoHeight = result.imgSize[0].y;
            }
            result.video_url = json.optString("video_url");
            result.play_count = json.optInt("visit", 0);
            // A missing duration defaults to "00:00" and a missing visit count to 0.
            result.mTime = json.optString("video_time", "00:00");
            result.playType = json.optString("play_type");
            result.sohuVideo = json.optJSONObject("sohu_video");
            if (json.has("style")) {
                try {
                    String style = json.optString("style");
                    if (style.equals("video")) {
                        // For example, style "video" with type "ad1" gives
                        // DISPLAY_TYPE_VIDEO_AD_OPEN and sets isADVideo; type "ad0" gives the
                        // download layout instead.
                        if (json.optString("type").equals("ad0")) {
                            result.displayType = DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD;
                            result.articleType = OneNewsInfo.ArticleType.ADDownLoadVideo;
                            result.isADVideo = true;
                        } else if (json.optString("type").equals("ad1")) {
                            result.displayType = DisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN;
                            result.articleType = OneNewsInfo.ArticleType.ADOpenVideo;
                            result.isADVideo = true;
                        } else {
                            result.displayType = DisplayType.DISPLAY_TYPE_VIDEO;
                            result.articleType = OneNewsInfo.ArticleType.Video;
                            result.isADVideo = false;
                        }
                    } else {
                        // In this branch and the no-style branch, isADVideo is not set and keeps
                        // the object's default.
                        result.displayType = DisplayType.DISPLAY_TYPE_VIDEO;
                        result.articleType = OneNewsInfo.ArticleType.Video;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result.displayType = DisplayType.DISPLAY_TYPE_VIDEO;
                result.articleType = OneNewsInfo.ArticleType.Video;
            }
        }
        return result;
    }

}
