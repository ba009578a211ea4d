/*
 * Chooses the wrapper display mode for a news item. Null or non-commercial items get wrapper_none,
 * the listed commercial and ad-video types get the with-action wrapper, and Commercial1 gets the
 * no-action wrapper.
 */
package com.evrovan.toptennews.newsitem.ad;

import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class AdWrapperResolver {


	public static DisplayMode resolveAdWrapper(OneNewsInfo oneNewsInfo) {
		DisplayMode wrapper = DisplayMode.wrapper_none;
		if (oneNewsInfo == null) {
			return wrapper;
		}
		if (!oneNewsInfo.isCommercialType()) {
			return wrapper;
		}
		if (oneNewsInfo.articleType == OneNewsInfo.ArticleType.Commercial0
				|| oneNewsInfo.articleType == OneNewsInfo.ArticleType.Commercial2
				|| oneNewsInfo.articleType == OneNewsInfo.ArticleType.ADOpenVideo
				|| oneNewsInfo.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo) {
			wrapper = DisplayMode.wrapper_ad_with_action;
		} else if (oneNewsInfo.articleType == OneNewsInfo.ArticleType.Commercial1) {
			wrapper = DisplayMode.wrapper_ad_no_action;
		}
		// A commercial article type matched by neither branch falls through with wrapper_none.
		return wrapper;
	}
}
