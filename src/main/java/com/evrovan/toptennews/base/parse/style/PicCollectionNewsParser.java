/*
 * Builds a scrollable ListNewsInfo from "contents" images, reading each image's "image" url. The
 * fillTypeAndAd override relabels regular news as a picture collection and returns false, so
 * fillCommonFields keeps that display type.
 */
package com.evrovan.toptennews.base.parse.style;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集解析
 *
 */
public class PicCollectionNewsParser extends BaseNewsParser {
    @Override
    public OneNewsInfo parse(JSONObject json, String local_id, int from) {
        ListNewsInfo newsInfo = new ListNewsInfo();

        try {
            fillCommonFields(newsInfo, json, from);

            if (!newsInfo.isCommercialType()) {
                // Only non-commercial items become scrollable.
                newsInfo.scrollable = true;

                JSONArray contents = json.optJSONArray("contents");

                if (contents != null) {
                    for (int i = 0; i < contents.length(); i++) {
                        // A non-object entry throws and the catch below discards the whole item.
                        JSONObject content = contents.getJSONObject(i);

                        if (content.has("img")) {
                            JSONObject image = content.getJSONObject("img");
                            ListNewsInfo.SubItem sub = new ListNewsInfo.SubItem();

                            // Reads "image", unlike BeautyNewsParser which reads "name"; empty
                            // values are skipped.
                            sub.imageUrl = image.optString("image");

                            if (sub.imageUrl.length() > 0) {
                                newsInfo.mlist.add(sub);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            return null;
        }

        return newsInfo;
    }

    @Override
    protected boolean fillTypeAndAd(OneNewsInfo oneNewsInfo, JSONObject json,
                                    int from) {
        if (super.fillTypeAndAd(oneNewsInfo, json, from)) {
            oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_PIC_COLLECTION;
            oneNewsInfo.articleType = OneNewsInfo.ArticleType.PicCollection;
        }

        // Always false so fillCommonFields skips its image-based display choice.
        return false;
    }
}
