/*
 * Turns one JSON news item into a OneNewsInfo. parse rejects items lacking title or url, then
 * fillCommonFields copies the shared fields and calls fillTypeAndAd, which reads the "type" and
 * "style" keys to set tag, article type, ad metadata and a first display type. The boolean
 * fillTypeAndAd returns decides whether fillCommonFields then replaces that display type with one
 * chosen from the item's images, so subclasses that override fillTypeAndAd and return false keep
 * their own display type. Ad items also get package and tracking data in extraInfo through
 * fillAdExtras.
 */
package com.evrovan.toptennews.base.parse.style;

import android.content.ContentValues;
import android.graphics.Point;
import android.text.TextUtils;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.parse.NewsParser;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseNewsParser extends NewsParser {
    @Override
    public OneNewsInfo parse(JSONObject json, String local_id, int from) {
        OneNewsInfo oneNewsInfo = null;

        if (hasRequiredFields(json)) {
            oneNewsInfo = new OneNewsInfo();
            fillCommonFields(oneNewsInfo, json, from);
        }

        return oneNewsInfo;
    }

    /**
     * Both keys need only be present, so an empty title or url still passes; only this parse
     * method consults the check.
     */
    protected boolean hasRequiredFields(JSONObject json) {
        return json.has("title") && json.has("url");
    }

    /**
     * Fills the given item and returns the value fillTypeAndAd produced, true for regular news
     * whose display type comes from its images. Being final, the field mapping and step order are
     * shared by every parser; subclasses hook in only through fillTypeAndAd.
     */
    protected final boolean fillCommonFields(final OneNewsInfo oneNewsInfo, JSONObject json, final int from) {
        oneNewsInfo.originJson = json;
        oneNewsInfo.title = json.optString("title");
        oneNewsInfo.url = json.optString("url");
        oneNewsInfo.source_url = json.optString("source_url");
        oneNewsInfo.label_local = json.optString("label_local");
        oneNewsInfo.mFrom = from;
        oneNewsInfo.source = json.optString("source");
        oneNewsInfo.brief = json.optString("summary");

        oneNewsInfo.docID = json.optString("doc_id");
        oneNewsInfo.sDocID = json.optString("sdoc_id");
        oneNewsInfo.sDocTrans = json.optString("sdoc_trans");
        // Passing the current value as fallback leaves the item's own default untouched when the
        // key is absent; list_index below works the same way.
        oneNewsInfo.docIndex = json.optInt("doc_index", oneNewsInfo.docIndex);
        oneNewsInfo.docPenetrate = json.optString("doc_trans");
        oneNewsInfo.ifDocPenetrate = json.optBoolean("doc_transback");

        oneNewsInfo.commentable = json.optBoolean("commentable", false);
        oneNewsInfo.likeCount = json.optInt("like_count");

        oneNewsInfo.listID = json.optString("list_id");
        oneNewsInfo.pageID = json.optInt("list_index", oneNewsInfo.pageID);
        oneNewsInfo.listPenetrate = json.optString("list_trans");
        oneNewsInfo.ifListPenetrate = json.optBoolean("list_transback");
        // Missing timestamps fall back to the current time in whole seconds, cast to int, e.g.
        // 5000 ms becomes 5.
        oneNewsInfo.setFakeTime(json.optInt("timestamp", (int) (System.currentTimeMillis() / 1000)));
        oneNewsInfo.publishTime = json.optInt("publish_time", (int) (System.currentTimeMillis() / 1000));
        oneNewsInfo.index = json.optInt("index", 0);

        oneNewsInfo.mIsCanBanned = json.optBoolean("ban", false);
        // Ban reasons are copied only when the item has no list yet, skipping empty strings; an
        // empty array leaves the list null.
        if (json.has("reason")) {
            JSONArray reasons = json.optJSONArray("reason");
            if (reasons != null && reasons.length() > 0){
                if (oneNewsInfo.mListBanReason == null) {
                    oneNewsInfo.mListBanReason = new ArrayList<>();
                    for (int i = 0; i < reasons.length(); i++) {
                        String reason = reasons.optString(i);
                        if (!TextUtils.isEmpty(reason)) {
                            oneNewsInfo.mListBanReason.add(reason);
                        }
                    }
                }
            }
        }

        // Non-empty topics are joined with commas and the trailing comma is cut, e.g. ["a", "",
        // "b"] gives "a,b"; if every entry is empty the topic keeps its prior value.
        if (json.has("topic")) {
            JSONArray topics = json.optJSONArray("topic");

            if (topics != null) {
                String topicsString = "";

                for (int i = 0; i < topics.length(); i++) {
                    String topic = topics.optString(i);

                    if (topic != null && !topic.isEmpty()) {
                        topicsString += topic + ",";
                    }
                }

                if (!topicsString.isEmpty()) {
                    oneNewsInfo.topic = topicsString.substring(0, topicsString.length() - 1);
                }
            }
        }

        if (json.has("bucket")) {
            oneNewsInfo.bucket = json.optString("bucket");
        }

        // Set only when the key exists, so an absent key keeps the item's default recommendation
        // state.
        if (json.has("is_recom")) {
            oneNewsInfo.recomendState = json.optBoolean("is_recom", false) ?
                    OneNewsInfo.RecommendState.Is_Recomended : OneNewsInfo.RecommendState.Not_Recomended;
        }

        // Must run before the image block, because its result selects the image-based display
        // choice below and the tag it sets is read by the spin-top check.
        boolean isYSType = fillTypeAndAd(oneNewsInfo, json, from);

        if (json.has("wapurl")) {
            oneNewsInfo.wapUrl = json.optString("wapurl");
        }

        oneNewsInfo.sourceID = json.optString("sourceid");

        // Becomes true once any image object is read; it drives the small-picture versus
        // no-picture choice below.
        boolean flag_img = false;
        if (json.has("images")) {
            JSONArray images = json.optJSONArray("images");

            if (images != null) {
                // Copies at most imageUrl.length entries and keeps positions, so a non-object
                // entry leaves its slot unchanged instead of shifting later images down.
                for (int i = 0; i < images.length()
                        && i < oneNewsInfo.imageUrl.length; i++) {
                    JSONObject obj = images.optJSONObject(i);

                    if (obj != null) {
                        oneNewsInfo.imageUrl[i] = obj.optString("name");
                        oneNewsInfo.imgSize[i] = new Point();
                        oneNewsInfo.imgSize[i].x = obj.optInt("width");
                        oneNewsInfo.imgSize[i].y = obj.optInt("height");

                        flag_img = true;
                    }
                }
            }
        }

        if (json.has("comment_cnt")) {
            oneNewsInfo.commentCnt = json.optLong("comment_cnt");
        }

        // Only regular news enters here, and it overrides the display type fillTypeAndAd set: with
        // images the base is one small picture, refined by the style key; without images it is
        // no-picture. A style other than the three listed keeps the small picture.
        if (isYSType) {
            if (flag_img) {
                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_ONESMALLPIC;

                if (json.has("style")) {
                    try {
                        switch (json.getString("style")) {
                            case "tuji":
                                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION;
                                break;
                            case "big":
                                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_ONEBIGPIC;
                                break;
                            case "three":
                                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_TREEPIC;
                                break;
                        }
                    } catch (JSONException e) {
                    }
                }
            } else {
                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_NOPIC;
            }
        }

        // Checked last, so a spin-top tag wins over every earlier display choice.
        if (oneNewsInfo.tag == OneNewsInfo.NEWS_TAG_SPIN_TOP) {
            oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_SPIN_TOP;
        }

        // Only the first thumbnail entry is used.
        JSONArray thumb = json.optJSONArray("thumb");

        if (thumb != null && thumb.length() > 0) {
            JSONObject obj = thumb.optJSONObject(0);
            oneNewsInfo.thumbUrl = obj.optString("name");
        }

        return isYSType;
    }


    /**
     * Splits "type" on '|' into a set, e.g. "hot|special" gives tag HOT, returns true and marks a
     * special topic. Branches are tried in priority order, so ad0 beats ad1 beats ad2 beats hot
     * and so on; ad branches leave the result false and the others make it true. The style-based
     * display type set afterwards is replaced by fillCommonFields when the result is true.
     */
    protected boolean fillTypeAndAd(OneNewsInfo oneNewsInfo, JSONObject json, int from) {
        boolean isYSType = false;

        HashSet<String> types = new HashSet<>();

        try {
            String[] typeList = json.getString("type").split("\\|");

            for (String type : typeList) {
                types.add(type);
            }

            try {
                if (types.contains("ad0")) {
                    oneNewsInfo.articleType = OneNewsInfo.ArticleType.Commercial0;
                    fillAdExtras(oneNewsInfo, json);
                    // Placed after fillAdExtras, which guarantees extraInfo is non-null.
                    oneNewsInfo.extraInfo.put("ad_download_url", json.getString("durl"));
                } else if (types.contains("ad1")) {
                    oneNewsInfo.articleType = OneNewsInfo.ArticleType.Commercial1;
                    fillAdExtras(oneNewsInfo, json);
                } else if (types.contains("ad2")) {
                    oneNewsInfo.articleType = OneNewsInfo.ArticleType.Commercial2;
                    fillAdExtras(oneNewsInfo, json);
                    // ad2 items need both action and pcode; if action is missing neither is
                    // stored.
                    oneNewsInfo.extraInfo.put("ad_action_name", json.getString("action"));
                    oneNewsInfo.extraInfo.put("ad_phone_code", json.getString("pcode"));
                } else if(types.contains("hot")) {
                    oneNewsInfo.tag = OneNewsInfo.NEWS_TAG_HOT;
                    isYSType = true;
                } else if (types.contains("editor")) {
                    oneNewsInfo.tag = OneNewsInfo.NEWS_TAG_SOUL;
                    isYSType = true;
                } else if (types.contains("duanzi")) {
                    oneNewsInfo.tag = OneNewsInfo.NEWS_TAG_JOKE_RCMD;
                    isYSType = true;
                } else if (types.contains("gif")) {
                    oneNewsInfo.tag = OneNewsInfo.NEWS_TAG_GIF_RCMD;
                    isYSType = true;
                } else if (types.contains("top")) {
                    oneNewsInfo.tag = OneNewsInfo.NEWS_TAG_SPIN_TOP;
                    isYSType = true;
                } else {
                    if (types.contains("other_top"))
                        oneNewsInfo.tag = OneNewsInfo.NEWS_TAG_SECOND_TOP;
                    isYSType = true;
                }

                // Add special Topic ArticleType
                if (types.contains("special")) {
                    oneNewsInfo.articleType = OneNewsInfo.ArticleType.SpecialTopic;
                }
            } catch (JSONException e) {
                // a missing ad field skips the special topic check
            }
        } catch (JSONException e) {
            // without a type the item is handled as regular news
            isYSType = true;
        }

        // Runs even when "type" was missing, in which case the type set is empty and the video
        // branch matches nothing.
        try {
            String style = json.optString("style");
            if (style.equals("big")) {
                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_ONEBIGPIC;
                // A non-numeric ratio throws and is only logged, leaving the big-picture display
                // type already set.
                if (json.has("image_aspect_ratio")) {
                    oneNewsInfo.imageAspectRatio = json.getDouble("image_aspect_ratio");
                }
            } else if (style.equals("three")) {
                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_TREEPIC;
            } else if (style.equals("video")) {
                // Only ad0 and ad1 video items change here; setting the result to true also sends
                // them through the image-based display choice in fillCommonFields. Other video
                // items keep their prior display type.
                if (types.contains("ad0")) {
                    oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD;
                    oneNewsInfo.articleType = OneNewsInfo.ArticleType.ADDownLoadVideo;
                    isYSType = true;
                } else if (types.contains("ad1")) {
                    oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN;
                    oneNewsInfo.articleType = OneNewsInfo.ArticleType.ADOpenVideo;
                    isYSType = true;
                }
            } else if (oneNewsInfo.isCommercialType() && (from == 1 || from == 5)) {
                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_ONESMALLPIC_RIGHT;
            } else {
                oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_ONESMALLPIC;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isYSType;
    }

    /**
     * Marks the item commercial and stores package name and ad id, defaulting to an empty string
     * and 0 when absent. A wrongly typed value throws and silently stops the remaining copies;
     * since both are stored only after both reads, a bad id also drops pkg_name.
     */
    private void fillAdExtras(OneNewsInfo oneNewsInfo, JSONObject json) {
        oneNewsInfo.tag = OneNewsInfo.NEWS_TAG_COMMERCIAL;
        if (oneNewsInfo.extraInfo == null) {
            oneNewsInfo.extraInfo = new ContentValues();
        }
        long adId = 0;
        String pkgName = "";

        try {
            if (json.has("id")) {
                adId = json.getLong("id");
            }
            if (json.has("pkg_name")) {
                pkgName = json.getString("pkg_name");
            }
            oneNewsInfo.extraInfo.put("pkg_name", pkgName);
            oneNewsInfo.extraInfo.put("ad_id", adId);


            if (json.has("surl")) {
                oneNewsInfo.extraInfo.put("ad_show_url", json.getString("surl"));
            }

            if (json.has("curl")) {
                oneNewsInfo.extraInfo.put("ad_click_url", json.getString("curl"));
            }

            if (json.has("ad_ext")) {
                oneNewsInfo.extraInfo.put("ad_ext", json.getString("ad_ext"));
            }

            if (json.has("wel_time")) {
                oneNewsInfo.extraInfo.put("open_screen_ad_time", json.getInt("wel_time"));
            }

            if (json.has("wel_type")) {
                oneNewsInfo.extraInfo.put("open_screen_ad_type", json.getInt("wel_type"));
            }
        } catch (JSONException e) {
        }
    }
}
