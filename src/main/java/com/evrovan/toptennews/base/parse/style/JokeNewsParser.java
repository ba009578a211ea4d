/*
 * Parses joke items into a PictureNewsInfo with text, approval count and typed images. After the
 * shared fields are filled, non-commercial items read "content", "good_count" and the "images"
 * array. The fillTypeAndAd override relabels regular news as jokes and returns false, keeping the
 * joke display type rather than the image-based one.
 */
package com.evrovan.toptennews.base.parse.style;

import android.text.TextUtils;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokeNewsParser extends BaseNewsParser {
    @Override
    protected boolean hasRequiredFields(JSONObject json) {
        return true;
    }

    @Override
    public OneNewsInfo parse(JSONObject json, String local_id, int from) {
        // No required-field check runs in this parse, so items without title or url are still
        // built.
        PictureNewsInfo newsInfo = new PictureNewsInfo();

        try {
            fillCommonFields(newsInfo, json, from);

            if (!newsInfo.isCommercialType()) {
                newsInfo.setContent(json.optString("content"));
                newsInfo.setApprovedCnt(json.optInt("good_count"));

                JSONArray images = json.optJSONArray("images");

                if (images != null) {
                    for (int i = 0; i < images.length(); i++) {
                        // A non-object entry throws and the catch below discards the whole item.
                        JSONObject image = images.getJSONObject(i);

                        String name = image.optString("name");
                        // An image needs both a name and an image url; either missing skips just
                        // that entry.
                        if (TextUtils.isEmpty(name)) {
                            continue;
                        }

                        String url = image.optString("image");
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }

                        int width = image.optInt("width");
                        int height = image.optInt("height");

                        // Images with zero or negative width or height are dropped.
                        if (width > 0 && height > 0) {
                            PictureNewsInfo.PicType picType = PictureNewsInfo.PicType.PIC_NORMAL;
                            String mimeType = image.optString("mime_type");
                            // A gif mime type takes precedence over a "long" image style.
                            if (mimeType != null && mimeType.equalsIgnoreCase("image/gif")) {
                                picType = PictureNewsInfo.PicType.PIC_GIF;
                            } else {
                                String imageStyle = image.optString("image_style");
                                if (imageStyle != null && imageStyle.equalsIgnoreCase("long")) {
                                    picType = PictureNewsInfo.PicType.PIC_LONG;
                                }
                            }
                            newsInfo.addImage(name, url, width, height, picType);
                        }
                    }
                }
                // Overwrites any topic from fillCommonFields; for GifNewsParser this also replaces
                // the GIF topic set during fillTypeAndAd.
                newsInfo.topic = "段子";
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
            oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_JOKE;
            oneNewsInfo.articleType = OneNewsInfo.ArticleType.Joke;
        }

        // Always false so fillCommonFields skips its image-based display choice.
        return false;
    }
}
