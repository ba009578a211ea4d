/*
 * Parses items from a video-only source by forcing each item to look like a video before
 * delegating to TouTiaoNewsParser.parse, then overriding the display and article types. Nulls and
 * commercial results are returned unchanged. Any other result that is not a ToutiaoVideoNewsInfo
 * is dropped.
 */
package com.evrovan.toptennews.base.feed.toutiao;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo.ArticleType;
import com.evrovan.toptennews.base.newsinfo.typed.ToutiaoVideoNewsInfo;
import com.evrovan.toptennews.base.display.DisplayType;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNewsParser extends TouTiaoNewsParser {

    private static VideoNewsParser instance = null;

    public static VideoNewsParser getInstance() {
        if (null == instance) {
            instance = new VideoNewsParser();
        }

        return instance;
    }

    @Override
    public OneNewsInfo parse(JSONObject originalNews, String channel, int from) {
        try {
            // 32833 is 0x8041, which satisfies both the video and the big-picture-video masks in
            // the parent; put writes into the caller's JSON object. has_video must still be true
            // and the data source a GPS video type, or the parent returns null.
            originalNews.put("group_flags", 32833);
        } catch (JSONException e) {
        }

        OneNewsInfo info = super.parse(originalNews, channel, from);
        if (info == null || info.isCommercialType()) {
            return info;
        }

        if (info != null && info instanceof ToutiaoVideoNewsInfo) {
            info.mIsToutiao = true;
        } else {
            return null;
        }

        // Replaces the Toutiao video display chosen by the parent.
        info.displayType = DisplayType.DISPLAY_TYPE_VIDEO;
        info.articleType = ArticleType.TTVideo;

        return info;
    }
}
