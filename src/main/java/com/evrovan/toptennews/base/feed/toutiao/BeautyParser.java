/*
 * Builds a DetailedGroupedNewsInfo for a beauty item by copying text, comment count, share URL and
 * ids, then adding at most one image sub-item. getInstance3 creates the shared instance lazily,
 * without synchronization. JSON errors in the image block are swallowed. Adding the sub-item is
 * the last step, so after an error the item is still returned with its text fields and no image.
 */
package com.evrovan.toptennews.base.feed.toutiao;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.DetailedGroupedNewsInfo;
import com.evrovan.toptennews.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyParser extends TouTiaoNewsParser {

	private static BeautyParser instance;
	public static BeautyParser getInstance3() {
		if (null == instance) {
			instance = new BeautyParser();
		}
		return instance;
	}
	
	@Override
	public OneNewsInfo parse(JSONObject object, String column, int from) {
		// recordBehotTime runs first, on the raw object and column, before any field is copied.
		recordBehotTime(object, column);

		DetailedGroupedNewsInfo info = new DetailedGroupedNewsInfo();
		fillExtras(info, object);
		info.mIsToutiao = true;
		info.displayType = DisplayType.DISPLAY_TYPE_BEAUTY;
		info.articleType = OneNewsInfo.ArticleType.Beauty;
		info.title = object.optString("content");
		info.commentCnt = object.optInt("comment_count");
		info.url = object.optString("share_url");
		info.groupID = object.optLong("group_id",0L);
		info.itemID = object.optLong("item_id",0L);
		// The source id is derived from the share URL, so it is empty-based when share_url is
		// missing.
		info.sourceID = CommonUtils.getSourceId(info.url);
		info.mFrom = from;
		
		try {
			JSONObject minImage = null;
			JSONObject image = null;
			// large_image supplies the preferred (small) image URL and middle_image the fallback.
			if (object.has("large_image")) {
				minImage = object.getJSONObject("large_image");
			}
			if (object.has("middle_image")) {
				image = object.getJSONObject("middle_image");
			}
			
			// With neither image object present, mlist is left unchanged.
			if (minImage != null || image != null) {
				String smallImgJSONObject = null;
				int smallImgWidth = 0;
				int smallImgHeight = 0;
				if (minImage != null) {
					smallImgWidth = minImage.getInt("width");
					smallImgHeight = minImage.getInt("height");
					// Only the first entry of url_list is used; an empty list throws, so no
					// sub-item is added.
					smallImgJSONObject = minImage.getJSONArray("url_list").getJSONObject(0).getString("url");
				} else {
					smallImgWidth = image.getInt("width");
					smallImgHeight = image.getInt("height");
				}
				
				String bigImgJSONObject = null;
				if (image != null) {
					bigImgJSONObject = image.getJSONArray("url_list").getJSONObject(0).getString("url");
				}
				
				//兼容小图
				String smallImgUrl = smallImgJSONObject != null ? smallImgJSONObject : bigImgJSONObject;
				ListNewsInfo.SubItem subItem = new ListNewsInfo.SubItem();
				subItem.imageUrl = smallImgUrl != null ? smallImgUrl : bigImgJSONObject;
				// Exactly one sub-item is appended per item.
				info.mlist.add(subItem);
			}
		} catch (JSONException e) {
		}
		
		return info;
	}
}
