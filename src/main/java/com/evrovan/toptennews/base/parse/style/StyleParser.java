/*
 * Maps an item's "style" and then "type" fields to a DisplayType, then builds the object that
 * display type calls for. That is a picture-collection ListNewsInfo, a TopTenVideoInfo, a beauty
 * item reparsed through NewsParserFactory, or the base parser's result. The type pass runs second
 * and can override the style choice; only the final display type picks the branch.
 * hasRequiredFields relaxes base validation for three styles.
 */
package com.evrovan.toptennews.base.parse.style;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.TopTenVideoInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleParser extends BaseNewsParser {

    @Override
    protected boolean hasRequiredFields(JSONObject json) {
        // A missing "style" key throws, and the item is rejected by the final return false.
        if (super.hasRequiredFields(json)) {
            return true;
        } else {
            // Items with style joke, sibi or three are accepted even without the base fields
            try {
                String style = json.getString("style");
                if (style.equals("joke")) {
                    return true;
                }
                if (style.equals("sibi")) {
                    return true;
                }
                if (style.equals("three")) {
                    return true;
                }
            } catch (JSONException ignore) {
                // do nothing
            }
            return false;
        }
    }

    @Override
    public OneNewsInfo parse(JSONObject json, String column, int from) {
        OneNewsInfo result = null;
        // Without a "style" key, an item starts as no-picture Normal.
        DisplayType displayType = DisplayType.DISPLAY_TYPE_NOPIC;
        OneNewsInfo.ArticleType articleType = OneNewsInfo.ArticleType.Normal;
        String parsedStyle = null;
        if (json.has("style")) {
            // Any style value starts as one small picture, and unrecognized values keep that.
            displayType = DisplayType.DISPLAY_TYPE_ONESMALLPIC;
            String styleStr = null;
            try {
                styleStr = json.getString("style");
                parsedStyle = styleStr;
            } catch (JSONException ignore) {
                // do nothing
            }
            if (styleStr.equals("big")) {
                displayType = DisplayType.DISPLAY_TYPE_ONEBIGPIC;
            } else if (styleStr.equals("three")) {
                displayType = DisplayType.DISPLAY_TYPE_TREEPIC;
            } else if (styleStr.equals("tuji")) {
            	displayType = DisplayType.DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION;
            	articleType = OneNewsInfo.ArticleType.PicCollectionInToutiao;
            } else if (styleStr.equals("video")) {
            	displayType = DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT;
            	articleType = OneNewsInfo.ArticleType.ADDownLoadVideo;
            }
        }
        //for video
        if (json.has("type")) {
        	String typeStr = json.optString("type");
        	if (typeStr.equals("video")) {
        		// If not in big picture mode or no picture, render as normal video.
        		if (displayType == DisplayType.DISPLAY_TYPE_ONEBIGPIC) {
        			displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC;
        		} else if (displayType == DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT) {
        			displayType = DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT;
        		} else {
        			displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
        		}
        	} else if (typeStr.equals("ad0") && "video".equals(parsedStyle)) {
        		displayType = DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT;
            } else if (typeStr.equals("ad1") && "video".equals(parsedStyle)) {
            	displayType = DisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT;
            } else if (typeStr.equals("beauty")) {
            	displayType = DisplayType.DISPLAY_TYPE_BEAUTY_IN_TOUTIAO;
            }
        }
        
    	// "tuji" reaches this branch only when the type pass left it alone.
    	if (displayType == DisplayType.DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION) {
    		ListNewsInfo newsInfo = new ListNewsInfo();
    		try {
				// A JSONException anywhere here leaves result null, so the item is dropped rather
				// than returned half-built.
				fillCommonFields(newsInfo, json, from);
				newsInfo.displayType = DisplayType.DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION;
				newsInfo.articleType = OneNewsInfo.ArticleType.PicCollectionInToutiao;
				newsInfo.scrollable = false;
				JSONArray images = json.optJSONArray("images");
				if (images != null) {
					for (int index = 0; index < images.length(); index ++) {
						JSONObject image = images.getJSONObject(index);
						ListNewsInfo.SubItem subItem = new ListNewsInfo.SubItem();
						subItem.imageUrl = image.optString("name");
						// optString yields "" for a missing name, and such entries are skipped.
						if (subItem.imageUrl.length() > 0) {
							newsInfo.mlist.add(subItem);
						}
					}
				}
				result = newsInfo;
			} catch (JSONException e) {
			}
    	}
    	//for video
    	else if (displayType == DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO
    			|| displayType == DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC
    			|| displayType == DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT
    			|| displayType == DisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT) {
            // result is set before the fields are filled, so the video object is returned whatever
            // fillCommonFields reports.
            VideoNewsInfo videoInfo = new TopTenVideoInfo();
            result = videoInfo;
            fillCommonFields(videoInfo, json, from);
            videoInfo.play_count = json.optInt("visit", 0);
            videoInfo.mTime = json.optString("video_time", "00:00");
            videoInfo.playType = json.optString("play_type");
            videoInfo.sohuVideo = json.optJSONObject("sohu_video");
            videoInfo.displayType = displayType;
            // The article type and the ad flag follow the final display type: the two ad layouts
            // are ad videos, every other video is not.
            if (displayType == DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT) {
            	videoInfo.articleType = OneNewsInfo.ArticleType.ADDownLoadVideo;
            	videoInfo.isADVideo = true;
            } else if (displayType == DisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT) {
            	videoInfo.articleType = OneNewsInfo.ArticleType.ADOpenVideo;
            	videoInfo.isADVideo = true;
            } else {
            	videoInfo.articleType = OneNewsInfo.ArticleType.VideoInToutiao;
            	videoInfo.isADVideo = false;
            }
            // The video size is taken from the first image size left by fillCommonFields, when
            // there is one.
            if (videoInfo.imgSize.length > 0 && videoInfo.imgSize[0] != null) {
                videoInfo.videoWidth = videoInfo.imgSize[0].x;
                videoInfo.videoHeight = videoInfo.imgSize[0].y;
            }
            videoInfo.video_url = json.optString("video_url");
        }
    	//for beauty
         else if (displayType == DisplayType.DISPLAY_TYPE_BEAUTY_IN_TOUTIAO) {
        	// Beauty items are reparsed through NewsParserFactory with the "小呆萌" key and the fixed
        	// "推荐" column. The cast requires that call to return a ListNewsInfo.
        	ListNewsInfo newsInfo = (ListNewsInfo) NewsParserFactory.getInstance().parse("小呆萌", json, "推荐", from);
        	newsInfo.displayType = DisplayType.DISPLAY_TYPE_BEAUTY_IN_TOUTIAO;
        	newsInfo.articleType = OneNewsInfo.ArticleType.BeautyInToutiao;

        	// Commercial beauty items get a "Get"/NotClick commercial event here.
        	if (newsInfo.isCommercialType()) {
        		AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Get,
        				AnalyticsReporter.ClickType.NotClick, newsInfo);
        	}
            result = newsInfo;
        } else {
            // The base parser always receives the fixed "推荐" column, not the caller's column.
            result = super.parse(json, "推荐", from);
            // Items tagged as recommended joke or GIF switch to the recommended-joke layout, with
            // the article type chosen by the tag.
            if (result != null && (result.tag == OneNewsInfo.NEWS_TAG_JOKE_RCMD || result.tag == OneNewsInfo.NEWS_TAG_GIF_RCMD)) {
            	result.displayType = DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE;
            	result.articleType = result.tag == OneNewsInfo.NEWS_TAG_JOKE_RCMD 
            			? OneNewsInfo.ArticleType.JokeInToutiao 
            			: OneNewsInfo.ArticleType.GifInToutiao;
            }
        }
        return result;
    }

}
