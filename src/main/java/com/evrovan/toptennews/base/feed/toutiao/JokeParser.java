/*
 * Builds a SizedGroupedNewsInfo for joke and GIF items. The content doubles as the title,
 * digg_count as the approval count and screen_name as the source. One image is then attached with
 * a picture type (GIF, long or normal) and the pixel size that was read. getInstance4 creates the
 * instance lazily. JSON errors in the image block are swallowed, leaving the text fields filled
 * and no image attached.
 */
package com.evrovan.toptennews.base.feed.toutiao;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.SizedGroupedNewsInfo;
import com.evrovan.toptennews.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JokeParser extends TouTiaoNewsParser {

	private static JokeParser instance;
	public static JokeParser getInstance4() {
		if (null == instance) {
			instance = new JokeParser();
		}
		return instance;
	}
	
	@Override
	public OneNewsInfo parse(JSONObject object, String column, int from) {

		recordBehotTime(object, column);
		SizedGroupedNewsInfo info = new SizedGroupedNewsInfo();
		fillExtras(info, object);
		info.mIsToutiao = true;
		info.displayType = DisplayType.DISPLAY_TYPE_JOKE;
		info.articleType = OneNewsInfo.ArticleType.Joke;
		info.setContent(object.optString("content"));
		info.setApprovedCnt(object.optInt("digg_count"));
		info.source = object.optString("screen_name");
		info.setCommentCnt(object.optInt("comment_count"));
		info.url = object.optString("share_url");
		info.groupID = object.optLong("group_id",0L);
		info.itemID = object.optLong("item_id",0L);
		info.sourceID = CommonUtils.getSourceId(info.url);
		// The title copies whatever getContent returns after setContent above.
		info.title = info.getContent();
		info.mIsToutiao = true;
		info.mFrom = from;
		try {
			JSONObject minImage = null;
			JSONObject image = null;
			if (object.has("large_image")) {
				minImage = object.getJSONObject("large_image");
			}
			if (object.has("middle_image")) {
				image = object.getJSONObject("middle_image");
			}
			
			if (minImage != null || image != null) {
				String smallImgJSONObject = null;
				int smallImgWidth = 0;
				int smallImgHeight = 0;
				// Width and height come from large_image when present, otherwise from
				// middle_image; getInt throws if either is missing.
				if (minImage != null) {
					smallImgWidth = minImage.getInt("width");
					smallImgHeight = minImage.getInt("height");
					smallImgJSONObject = minImage.getJSONArray("url_list").getJSONObject(0).getString("url");
				} else {
					smallImgWidth = image.getInt("width");
					smallImgHeight = image.getInt("height");
				}
				
				String bigImgJSONObject = null;
				if (image != null) {
					bigImgJSONObject = image.getJSONArray("url_list").getJSONObject(0).getString("url");
				}
				
				// getString throws when "label" is missing, which skips addImage and the real
				// size, so the joke has no image.
				boolean isGif = "GIF".equals(object.getString("label"));
				// Integer division means the height must be at least three times the width:
				// 300x1000 gives 1000/300 = 3 and counts as long, while 400x1000 gives 2 and does
				// not. The width > 0 check prevents division by zero.
				boolean isLong = smallImgWidth > 0 && (smallImgHeight / smallImgWidth) > 2;
				// GIF takes precedence over long.
				PictureNewsInfo.PicType picType = (isGif) ? PictureNewsInfo.PicType.PIC_GIF : (isLong ? PictureNewsInfo.PicType.PIC_LONG : PictureNewsInfo.PicType.PIC_NORMAL); 
				
				//兼容小图
				String smallImgUrl = smallImgJSONObject != null ? smallImgJSONObject : bigImgJSONObject;	
				
				// The big URL is preferred for the first argument and the small URL goes second.
				// The fixed sizes 416 and 436 are passed regardless of the real size.
				info.addImage(bigImgJSONObject != null ? bigImgJSONObject : smallImgUrl, smallImgUrl, 
						416, 436, picType);
				// The real size is that of the image whose dimensions were read above.
				info.realWidth = smallImgWidth;
				info.realHeight = smallImgHeight;
			}
		} catch (JSONException e) {
		}  
		
		return info;
	
}
}
