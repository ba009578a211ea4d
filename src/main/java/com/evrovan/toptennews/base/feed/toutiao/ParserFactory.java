/*
 * Picks a parser from the data_type label, runs it, and reports a commercial "Get" event with
 * NotClick for each commercial result. The factory and every parser it returns are shared
 * singletons.
 */
package com.evrovan.toptennews.base.feed.toutiao;

import android.text.TextUtils;

import com.evrovan.toptennews.base.parse.NewsParser;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import org.json.JSONObject;

public class ParserFactory {
	private static ParserFactory instance = null;
	public static ParserFactory getInstance() {
		if (null == instance) {
			instance = new ParserFactory();
		}
		return instance;
	}
	
	private NewsParser selectParser(String data_type){
		NewsParser parser = null;
		// A null or empty label uses the same parser as the "推荐" key.
		if(TextUtils.isEmpty(data_type)){
			parser = TouTiaoNewsParser.getInstance();
		}else{
			switch (data_type) {
			// Both of these labels share JokeParser.
			case "笑话":
			case "GIF":
				parser = JokeParser.getInstance4();
				break;
			case "小呆萌":
				parser = BeautyParser.getInstance3();
				break;
			case "推荐":
				parser = TouTiaoNewsParser.getInstance();
				break;
			case "详情页广告":
				parser = AdParser.getInstance();
				break;
			case "大图视频":
				parser = VideoNewsParser.getInstance();
				break;
			// Any label not listed here falls through to ToutiaoParser.
			default:
				parser = ToutiaoParser.getInstance2();
				break;
			}
		}
       return parser;
	}
	
	public OneNewsInfo parseNews(String data_type, JSONObject object, String column, int from){
		// parse can return null (AdParser does), so the result is checked before reporting; the
		// result is returned either way.
		OneNewsInfo info = selectParser(data_type).parse(object, column, from);
		if(info != null
        		&& info.isCommercialType()){
			if (info != null && info.isCommercialType()) {
				AnalyticsReporter.reportCommercialTtEvent(AnalyticsReporter.CommercialEventType.Get,
				        AnalyticsReporter.ClickType.NotClick, info);
			}
		}
		return info;
	}
}
