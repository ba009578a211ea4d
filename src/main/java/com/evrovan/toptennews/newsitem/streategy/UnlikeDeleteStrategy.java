/*
 * Renders a fixed, themed layout with no holder. createView sends clicks to the provider's
 * up-click listener, or sets none when the provider is null. bindView only attaches the current
 * item to the view.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public class UnlikeDeleteStrategy implements ItemStrategy {

	@Override
	public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode,
			ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.layout_news_item_unlike_delete, null);
		ThemeUtils.applyTheme(convertView);
		convertView.setOnClickListener((actionProvider == null ? null : actionProvider.getUpClickListener()));
		return convertView;
	}

	@Override
	public void bindView(View convertView, int position, final OneNewsInfo item,
			CategoryItem category, boolean isCurrentCategory,
			DisplayMode displayMode,
			ItemActionProvider actionProvider, NewsListAdapter.ItemSource source, Object[] extraInfo) {
		// Code that holds only this view can find its item under the news_list_item_tag_info tag.
		// The tag is overwritten on every bind, so a reused view always refers to the item it
		// currently shows.
		convertView.setTag(R.id.news_list_item_tag_info, item);
	}
}
