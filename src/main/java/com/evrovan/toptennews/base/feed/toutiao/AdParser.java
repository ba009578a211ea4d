/*
 * Turns the "ad" object of a Toutiao item into a commercial GroupedNewsInfo for the detail-page ad
 * layout, or returns null when there is no usable ad. Parsing runs only while the TT_COMMERCIAL
 * cloud config flag is on. Any exception during parsing is swallowed and also yields null, so
 * callers must handle a null result.
 */
package com.evrovan.toptennews.base.feed.toutiao;

import android.content.ContentValues;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.parse.NewsParser;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.GroupedNewsInfo;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;

import org.json.JSONObject;

public class AdParser extends NewsParser {

    /**
     * The JVM initializes Holder only on the first call to getInstance, so the single instance is
     * created lazily and once, with no explicit locking.
     */
    private static class Holder {
        private static AdParser instance = new AdParser();
    }

    public static AdParser getInstance() {
        return Holder.instance;
    }

    /**
     * 解析头条广告字段，封装成GroupedNewsInfo（对应头条详情页广告布局）
     * ad -> mixed：$.display_subtype等于3才是广告，$.id 存为 ad_id
     * @param data
     * @param type
     * @param mFrom
     * @return 无广告时返回null
     */
    @Override
    public OneNewsInfo parse(JSONObject data, String type, int mFrom) {
    	OneNewsInfo result = null;
    	// If the flag is off, data is null or there is no "ad" key, the method returns null
    	// without reading any JSON.
    	if (CloudConfig.getBoolean(ConfigKey.TT_COMMERCIAL) == true && data != null && data.has("ad")) {
            try {
                JSONObject ad = data.getJSONObject("ad");
                JSONObject mixed = ad.getJSONObject("mixed");
                // getJSONObject and getInt throw when "mixed" or "display_subtype" is missing,
                // which the catch turns into null; only subtype 3 counts, so subtype 1 also gives
                // null.
                if (mixed != null && mixed.getInt("display_subtype") == 3) {
                    // -1 marks a missing or non-numeric id, and such items are dropped.
                    int adId = mixed.optInt("id", -1);
                    if (adId != -1) {
                        GroupedNewsInfo info = new GroupedNewsInfo();
                        info.url = mixed.optString("web_url");
                        info.articleType = OneNewsInfo.ArticleType.Commercial1;
                        info.displayType = DisplayType.DISPLAY_TYPE_TT_DETAIL_COMMERCIAL;
                        info.title = mixed.optString("title");
                        info.mIsToutiao = true;
                        info.mIsCanBanned = false;
                        // If imageUrl has no slot 0, the exception is caught and the whole ad
                        // becomes null.
                        info.imageUrl[0] = mixed.optString("image");
                        if (info.extraInfo == null) {
                            info.extraInfo = new ContentValues();
                        }
                        // extraInfo is created above if needed so the ad id always travels with
                        // the item.
                        info.extraInfo.put("ad_id", adId);
                        result = info;
                    }
                }
            } catch (Exception ignored) { }
        }
        return result;
    }
}
