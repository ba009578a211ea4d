/*
 * Parses items into a ListNewsInfo carrying image sub-items and tag links. After the shared fields
 * are filled, non-commercial items collect images from "contents" and split "tags" into star links
 * and plain tags. The fillTypeAndAd override relabels regular news as beauty and returns false, so
 * fillCommonFields keeps that display type instead of choosing one from images.
 */
package com.evrovan.toptennews.base.parse.style;

import android.text.TextUtils;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyNewsParser extends BaseNewsParser {
    @Override
    public OneNewsInfo parse(JSONObject json, String local_id, int from) {
        // No required-field check is made here, unlike the base parse.
        ListNewsInfo newsInfo = new ListNewsInfo();

        try {
            fillCommonFields(newsInfo, json, from);

            if (!newsInfo.isCommercialType()) {
                JSONArray contents = json.optJSONArray("contents");

                if (contents != null) {
                    for (int i = 0; i < contents.length(); i++) {
                        // A non-object entry throws, and the catch below then discards the whole
                        // item.
                        JSONObject content = contents.getJSONObject(i);

                        if (content.has("img")) {
                            JSONObject image = content.getJSONObject("img");
                            ListNewsInfo.SubItem sub = new ListNewsInfo.SubItem();

                            sub.imageUrl = image.optString("name");

                            // Entries whose "name" is empty are skipped.
                            if (sub.imageUrl.length() > 0) {
                                newsInfo.mlist.add(sub);
                            }
                        }
                    }
                }

                JSONArray tags = json.optJSONArray("tags");

                if (tags != null) {
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject jsonObject = tags.getJSONObject(i);

                        String bucket = "";
                        JSONArray topics = jsonObject.optJSONArray("topic");

                        // The first topic becomes the tag's bucket.
                        if (topics != null && topics.length() > 0) {
                            bucket = topics.getString(0);
                        }

                        String content = jsonObject.optString("content");
                        // A tag counts as a star only when its type is exactly "star"; star tags
                        // go to mlinkList, the rest to mtagList.
                        boolean isStar = jsonObject.has("type") ?
                                TextUtils.equals(jsonObject.getString("type"), "star") : false;

                        // Tags missing either bucket or content are dropped.
                        if (!TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(content)) {
                            ListNewsInfo.TagLink tag = new ListNewsInfo.TagLink();
                            tag.bucket = bucket;
                            tag.content = content;

                            if (isStar) {
                                newsInfo.mlinkList.add(tag);
                            } else {
                                newsInfo.mtagList.add(tag);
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
            oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_BEAUTY;
            oneNewsInfo.articleType = OneNewsInfo.ArticleType.Beauty;
        }

        // Always false so fillCommonFields skips its image-based display choice.
        return false;
    }
}
