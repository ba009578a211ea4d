/*
 * Turns one raw feed item from a JSON object into a typed news entry, or returns null when the
 * item is to be dropped. parse reads bits of group_flags and the has_video flag to choose between
 * a video entry, an aggregated entry and a grouped entry. It then runs the shared steps for all
 * three: title and url checks, extras, image layout, commercial tagging and bucket.
 * recordBehotTime runs for every call before any filtering and widens the per-channel behot_time
 * bounds kept in the static ToutiaoCache maps. The VideoNewsParser subclass reuses this whole path
 * through super.parse.
 */
package com.evrovan.toptennews.base.feed.toutiao;

import android.content.ContentValues;
import android.graphics.Point;
import android.text.TextUtils;

import com.evrovan.toptennews.base.parse.NewsParser;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo.ArticleType;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.AggregatedNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.GroupedNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.ToutiaoVideoNewsInfo;
import com.evrovan.toptennews.base.datasource.DataSourceType;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCache;
import com.evrovan.toptennews.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TouTiaoNewsParser extends NewsParser {

    private static final String TAG = TouTiaoNewsParser.class.getSimpleName();

    /**
     * Created lazily by getInstance and returned on every later call.
     */
    private static TouTiaoNewsParser instance = null;

    public static TouTiaoNewsParser getInstance() {
        if (null == instance) {
            instance = new TouTiaoNewsParser();
        }

        return instance;
    }

    /**
     * Called from parse only after the title and url checks pass; behot_time becomes publishTime,
     * read as a long and narrowed to int.
     */
    protected void fillExtras(OneNewsInfo newsInfo, JSONObject jsonObject) {
        newsInfo.brief = jsonObject.optString("abstract");
        newsInfo.source = jsonObject.optString("source");
        newsInfo.publishTime = (int) jsonObject.optLong("behot_time");
    }

    /**
     * Widens the channel's behot_time bounds, treating a missing map entry as no bound yet; the
     * maximum accepts any value, 0 included, while the minimum ignores non-positive values. With
     * stored max 100 and min 50, an item at 120 raises max to 120, an item at 0 changes neither,
     * and an item at 30 lowers min to 30.
     */
    protected void recordBehotTime(JSONObject jsonObject, String channel) {
        int behot = jsonObject.optInt("behot_time");
        Integer maxTime = ToutiaoCache.maxBehotTimes.get(channel);
        if(maxTime == null || behot > maxTime) {
            ToutiaoCache.maxBehotTimes.put(channel, behot);
        }

        Integer minTime = ToutiaoCache.minBehotTimes.get(channel);
        if(behot > 0 && (minTime == null || behot < minTime)) {
            ToutiaoCache.minBehotTimes.put(channel, behot);
        }
    }

    @Override
    public OneNewsInfo parse(JSONObject originalNews, String channel, int from) {
        OneNewsInfo newsInfo = null;

        int groupFlags = originalNews.optInt("group_flags");
        // Both bits of the 0x8040 mask must be set; flags of 0x8000 alone give false.
        boolean isVideo = (groupFlags & 0x8040) == 0x8040;
        boolean hasVideo = originalNews.optBoolean("has_video");
        boolean isOneBigPicWithVideo = false;

        if (isVideo) {
            // Only checked for video items; flags 0x8041 make this true, while 0x8040 leaves it
            // false.
            isOneBigPicWithVideo = (groupFlags & 0x8041) == 0x8041;
        }

        //bit[17]: aggregated article style
        int styleFlags = (groupFlags & 0x20000);

        //bit[12]: is special
        boolean isSpecial = false;
        isSpecial = (groupFlags & 0x1000) == 0x1000;

        boolean isStick = originalNews.optBoolean("is_stick");


        String source = originalNews.optString("source");

        // Runs before the ad filter and the skip branches, so the cached bounds also count items
        // that are dropped below.
        recordBehotTime(originalNews,channel);

        // With commercial mode off, items tagged "ad" or carrying any ad_id key are dropped here;
        // with it on they pass and are tagged later by applyCommercialAd.
        if (!CloudConfig.getBoolean(ConfigKey.TT_COMMERCIAL)) {
            String tag = originalNews.optString("tag");
            if (tag != null && tag.equals("ad")) {
                return null;
            }

            if (originalNews.has("ad_id")) {
                return null;
            }
        }

        // specials, sticky items and topic collections are skipped
        if (isSpecial) {

        } else if (isStick) {

        } else if (source != null && source.equals("专题")) {

        }
        else {
            // Both the flag bits and has_video must agree; a flagged item without has_video falls
            // through to the aggregated or grouped branch.
            if (isVideo && hasVideo) {
                newsInfo = new com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo();

                JSONObject videoDetailInfo = originalNews.optJSONObject("video_detail_info");
                // Watch count and video id come from video_detail_info when it exists; otherwise
                // only the id is read from the top level and play_count keeps its default.
                if (videoDetailInfo != null) {
                    ((ToutiaoVideoNewsInfo) newsInfo).play_count = videoDetailInfo.optInt("video_watch_count");
                    int duration = originalNews.optInt("video_duration");
                    // Scaled by 1000 before formatting, so 75 becomes 75000.
                    duration = duration * 1000;
                    ((ToutiaoVideoNewsInfo) newsInfo).mTime = CommonUtils.formatDuration(duration);
                    ((ToutiaoVideoNewsInfo) newsInfo).videoID = videoDetailInfo.optString("video_id");
                } else {
                    ((ToutiaoVideoNewsInfo) newsInfo).videoID = originalNews.optString("video_id");
                }

                ((ToutiaoVideoNewsInfo) newsInfo).groupID = originalNews.optLong("group_id");
                ((ToutiaoVideoNewsInfo) newsInfo).itemID = originalNews.optLong("item_id");
                ((ToutiaoVideoNewsInfo) newsInfo).videoType = "mp4";
                ((ToutiaoVideoNewsInfo) newsInfo).source_url = originalNews.optString("article_url");
                ((ToutiaoVideoNewsInfo) newsInfo).url = ((ToutiaoVideoNewsInfo) newsInfo).source_url;

                // Comment count is copied only when the cloud flag allows comments; otherwise it
                // keeps its default.
                if(CloudConfig.getBoolean(ConfigKey.TT_DATA_COMMENTABLE)){
                    ((ToutiaoVideoNewsInfo) newsInfo).commentCnt = originalNews.optLong("comment_count");
                }

                if (originalNews.has("video_duration")) {
                }
                ((ToutiaoVideoNewsInfo) newsInfo).mTime = CommonUtils.formatDuration(originalNews.optInt("video_duration") * 1000);

                // A video entry survives only when the configured data source is one of the two
                // GPS video types; under any other source the built entry is discarded and parse
                // returns null.
                DataSourceType dataSourceType = DataSourceType.valueOf(CloudConfig.getInt(ConfigKey.DataSource).intValue());
                if (dataSourceType == DataSourceType.ToutiaoGPSVideo ||
                        dataSourceType == DataSourceType.ToutiaoGPSVideoWithClickLog) {
                    newsInfo.displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
                    newsInfo.articleType = ArticleType.TTVideo;
                } else {
                    return null;
                }

            } else if (0 != styleFlags) {
                // Chosen when bit 0x20000 is set; the picture-collection tag it gets is replaced
                // by the hot tag when hot is positive.
                newsInfo = new AggregatedNewsInfo();

                ((AggregatedNewsInfo)newsInfo).groupID = originalNews.optLong("group_id");

                ((AggregatedNewsInfo)newsInfo).itemID = originalNews.optLong("item_id");

                newsInfo.url = originalNews.optString("article_url");

                if(CloudConfig.getBoolean(ConfigKey.TT_DATA_COMMENTABLE)){
                    ((AggregatedNewsInfo) newsInfo).commentCnt = originalNews.optLong("comment_count");
                }

                newsInfo.tag = OneNewsInfo.NEWS_TAG_PIC_COLLECTION;
            } else {
                // Every remaining item becomes a plain grouped article.
                newsInfo = new GroupedNewsInfo();
                ((GroupedNewsInfo)newsInfo).groupID = originalNews.optLong("group_id");

                ((GroupedNewsInfo) newsInfo).itemID = originalNews.optLong("item_id");

                newsInfo.url = originalNews.optString("article_url");

                if(CloudConfig.getBoolean(ConfigKey.TT_DATA_COMMENTABLE)){
                    ((GroupedNewsInfo)newsInfo).commentCnt = originalNews.optLong("comment_count");
                }

                newsInfo.articleType = ArticleType.Normal;

            }

            // The title and url checks run after the typed entry is built, so an item failing
            // either never reaches the image or tag steps.
            newsInfo.title = originalNews.optString("title");
            if (newsInfo.title == null || newsInfo.title.isEmpty()) {
                return null;
            }

            // The double negation reduces to returning null when the url is null or empty.
            if(!TextUtils.isEmpty(newsInfo.url) == false) {
                return null;
            }

            fillExtras(newsInfo, originalNews);

            int isHot = originalNews.optInt("hot");
            if (isHot > 0) {
                newsInfo.tag = OneNewsInfo.NEWS_TAG_HOT;
            }

            // The url is known to be non-empty here.
            newsInfo.sourceID = CommonUtils.getSourceId(newsInfo.url);

            JSONArray jsArrImgList = originalNews.optJSONArray("image_list");
            // Exactly three image_list entries select the three-picture layout, and a slot whose
            // entry is not an object stays unset. Two or four entries fall through to the
            // single-picture logic.
            if (jsArrImgList != null && jsArrImgList.length() == 3) {
                newsInfo.displayType = DisplayType.DISPLAY_TYPE_TREEPIC;
                for (int i = 0; i < 3; i++) {
                    JSONObject jsonObject = jsArrImgList.optJSONObject(i);
                    if (jsonObject != null) {
                        newsInfo.imageUrl[i] = jsonObject.optString("url");
                        newsInfo.imgSize[i] = new Point();
                        newsInfo.imgSize[i].x = jsonObject.optInt("width");
                        newsInfo.imgSize[i].y = jsonObject.optInt("height");
                    }
                }
            } else {
                JSONObject jsObjMidImg = originalNews.optJSONObject("middle_image");

                JSONArray jsArrLargeImgList = originalNews.optJSONArray("large_image_list");

                // A middle_image without a url is replaced by the first image_list entry, so a
                // short image list can still supply a small picture.
                if (jsObjMidImg == null || jsObjMidImg.has("url") == false) {
                    if (jsArrImgList != null && jsArrImgList.length() > 0) {
                        jsObjMidImg = jsArrImgList.optJSONObject(0);
                    }
                }

                if ((jsObjMidImg != null && jsObjMidImg.has("url")) || (jsArrLargeImgList != null && jsArrLargeImgList.length() > 0)) {
                    // The small picture wins when the middle image has a url, the item is not a
                    // big-picture video and is not aggregated. It is also used whenever
                    // large_image_list is missing or empty, because the outer check then
                    // guarantees the middle image. Otherwise the first large image gives the
                    // big-picture layout; an aggregated item carrying both images therefore gets
                    // the large one.
                    if ((jsObjMidImg != null && jsObjMidImg.has("url") &&
                            !(isVideo && isOneBigPicWithVideo) &&
                            0 == styleFlags) ||
                            jsArrLargeImgList == null ||
                            jsArrLargeImgList.length() <= 0) {
                        newsInfo.imageUrl[0] = jsObjMidImg.optString("url");
                        newsInfo.imgSize[0] = new Point();
                        newsInfo.imgSize[0].x = jsObjMidImg.optInt("width");
                        newsInfo.imgSize[0].y = jsObjMidImg.optInt("height");
                        newsInfo.displayType = DisplayType.DISPLAY_TYPE_ONESMALLPIC;
                    } else {
                        JSONObject jsObjLargeImg = jsArrLargeImgList.optJSONObject(0);
                        newsInfo.imageUrl[0] = jsObjLargeImg.optString("url");
                        newsInfo.imgSize[0] = new Point();
                        newsInfo.imgSize[0].x = jsObjLargeImg.optInt("width");
                        newsInfo.imgSize[0].y = jsObjLargeImg.optInt("height");
                        newsInfo.displayType = DisplayType.DISPLAY_TYPE_ONEBIGPIC;
                    }
                } else {
                    // Neither source has a usable image, so the entry shows as text only.
                    newsInfo.displayType = DisplayType.DISPLAY_TYPE_NOPIC;
                }

                // For video items the layout chosen above is replaced. A big-picture layout plus
                // the big-pic flag gives the big-picture video display, and any other case gives
                // the plain video display. This sits inside the single-picture branch, so a video
                // with three images keeps the three-picture layout.
                if (isVideo && hasVideo) {
                    if (newsInfo.displayType == DisplayType.DISPLAY_TYPE_ONEBIGPIC &&
                            isOneBigPicWithVideo
                            ) {
                        newsInfo.displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC;
                    } else {
                        newsInfo.displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
                    }
                    // imgSize[0] stays null when no picture was found, so the video size is left
                    // unset.
                    if (newsInfo.imgSize.length > 0 && newsInfo.imgSize[0] != null) {
                        ((VideoNewsInfo) newsInfo).videoWidth = newsInfo.imgSize[0].x;
                        ((VideoNewsInfo) newsInfo).videoHeight = newsInfo.imgSize[0].y;
                    }
                }
            }

            // Only in commercial mode can ad items still be present at this point.
            if (CloudConfig.getBoolean(ConfigKey.TT_COMMERCIAL)) {
                applyCommercialAd(newsInfo, originalNews);
            }

            String tag = originalNews.optString("tag");


            // The bucket is a fixed three-character prefix plus keywords, cut to 20 characters in
            // total, so at most 17 characters of keywords survive.
            newsInfo.bucket = "头条." + originalNews.optString("keywords");

            if(newsInfo.bucket.length()>20){
                newsInfo.bucket = newsInfo.bucket.substring(0,20);
            }
            // topic takes the raw tag, which is "ad" for commercial items.
            newsInfo.topic = tag;

            newsInfo.mIsToutiao = true;
            newsInfo.mIsCanBanned = true;
            newsInfo.mFrom = from;
        }
        return newsInfo;
    }

    /**
     * Returns true only for items tagged "ad" with an ad_id key whose value reads as a long other
     * than -1; a non-numeric value yields the -1 default and is ignored. Video ads lose their
     * video display and become big-picture entries if they had the big-picture video display,
     * otherwise small-picture entries. The id is stored in extraInfo, which is created on demand.
     */
    private boolean applyCommercialAd(OneNewsInfo newsInfo, JSONObject originalNews) {
        boolean hasAd = false;
        if (newsInfo == null || originalNews == null) {
            return hasAd;
        }

        String tag = originalNews.optString("tag");
        if (tag != null && tag.equals("ad") && originalNews.has("ad_id")) {
            long cmAdId = originalNews.optLong("ad_id", -1);
            if (cmAdId != -1) {
                hasAd = true;
                newsInfo.tag = OneNewsInfo.NEWS_TAG_COMMERCIAL;
                if (newsInfo.articleType == ArticleType.TTVideo) {
                    if (newsInfo.displayType == DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC) {
                        newsInfo.displayType = DisplayType.DISPLAY_TYPE_ONEBIGPIC;
                    } else {
                        newsInfo.displayType = DisplayType.DISPLAY_TYPE_ONESMALLPIC;
                    }
                }

                newsInfo.articleType = ArticleType.Commercial1;

                if (newsInfo.extraInfo == null) {
                    newsInfo.extraInfo = new ContentValues();
                }
                newsInfo.extraInfo.put("ad_id", cmAdId);
            }
        }
        return hasAd;
    }
}
