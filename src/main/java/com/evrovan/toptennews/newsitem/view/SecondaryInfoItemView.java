/*
 * Adds a second extra-info bar to the base item view and keeps both bars in step. bindExtraInfoBar
 * binds the base bar, builds a fresh holder for news_extra_info_bar_second when that bar exists,
 * and records the content wrapper. bindNewsInfo fills both holders and then makes the primary bar
 * show either the comment count or the publish time. The ban-button and publish-time setters apply
 * to both holders.
 */
package com.evrovan.toptennews.newsitem.view;

import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newsitem.ui.ExtraInfoHolder;

public class SecondaryInfoItemView extends BaseNewsItemView {

	public ExtraInfoHolder extraInfoHolder2;

	public View contentWrapper;

	@Override
	public void bindExtraInfoBar(View rootView, OneNewsInfo oneNewsInfo, DisplayMode displayMode, ItemActionProvider actionProvider) {
		super.bindExtraInfoBar(rootView, oneNewsInfo, displayMode, actionProvider);
		View contentInfoBar = rootView.findViewById(R.id.news_extra_info_bar_second);
		if (contentInfoBar != null) {
			// A fresh holder is created on each bind, so no views from an earlier bind are kept.
			extraInfoHolder2 = new ExtraInfoHolder();
			bindExtraInfoHolder(extraInfoHolder2, contentInfoBar, displayMode, actionProvider);
		}
		contentWrapper = rootView.findViewById(R.id.content_wrapper);
	}

	@Override
	public void bindNewsInfo(OneNewsInfo oneNewsInfo, View rootView, DisplayMode displayMode) {
		super.bindNewsInfo(oneNewsInfo, rootView, displayMode);
		// fillHolder returns at once when no second bar was found.
		fillHolder(oneNewsInfo, rootView, extraInfoHolder2, displayMode);
		// This requires the primary bar to contain both comment-count and publish-time views.
		// Commentable with 3 comments gives count visible and time gone. Otherwise the count is
		// hidden and the time is restored only for non-commercial items; ads keep the visibility
		// that fillHolder just set.
		if(extraInfoHolder != null){
			if (oneNewsInfo.commentable && oneNewsInfo.commentCnt >= 1) {
				extraInfoHolder.commentCountText.setVisibility(View.VISIBLE);
				extraInfoHolder.publishTimeText.setVisibility(View.GONE);
			} else {
				extraInfoHolder.commentCountText.setVisibility(View.GONE);
				if (!oneNewsInfo.isCommercialType()) {
					extraInfoHolder.publishTimeText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void setBanButtonVisibility(int visibility) {
		super.setBanButtonVisibility(visibility);
		if (extraInfoHolder2 != null && extraInfoHolder2.banButton != null) {
			extraInfoHolder2.banButton.setVisibility(visibility);
		}
	}

	@Override
	public void setPublishTimeVisibility(int visibility) {
		super.setPublishTimeVisibility(visibility);
		if (extraInfoHolder2 != null && extraInfoHolder2.publishTimeText != null) {
			extraInfoHolder2.publishTimeText.setVisibility(visibility);
		}
	}
}
