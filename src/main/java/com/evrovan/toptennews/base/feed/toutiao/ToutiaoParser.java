/*
 * Delegates to TouTiaoNewsParser.parse and, for a ToutiaoVideoNewsInfo result, marks it as Toutiao
 * and switches it to the in-Toutiao video layout. Other results, including null, pass through
 * unchanged. getInstance2 creates the instance lazily.
 */
package com.evrovan.toptennews.base.feed.toutiao;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.ToutiaoVideoNewsInfo;

import org.json.JSONObject;

public class ToutiaoParser extends TouTiaoNewsParser {

	private static ToutiaoParser instance = null;
	public static ToutiaoParser getInstance2() {
		if (null == instance) {
			instance = new ToutiaoParser();
		}
		return instance;
	}
	
    @Override
    public OneNewsInfo parse(JSONObject json, String column, int from){
    	OneNewsInfo result = super.parse(json, column, from);
    	//for video
    	if (result != null && result instanceof ToutiaoVideoNewsInfo) {
    		result.mIsToutiao = true;
    		result.displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
		}
        return result;
    }
}
