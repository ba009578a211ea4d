/*
 * Builds the row that names the current local city. createView inflates and themes the selector
 * layout and sends a tap on the whole row to the provider's down click listener. bindView ignores
 * the item's own data for the text and reads the city from the LocalCityManager singleton's "本地"
 * category each time, so a city picked meanwhile shows on the next bind.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

/**
 * First row of the local ("本地") list: the current city, tapping it opens the city picker.
 */
public class LocalSelectorItem implements ItemStrategy {

	@Override
	public View createView(final Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_local_selector, null);
		ThemeUtils.applyTheme(convertView);
		// The helper's city listener starts the picker for a result (request code 2).
		convertView.setOnClickListener(actionProvider == null ? null : actionProvider.getDownClickListener());
		return convertView;
	}

	@Override
	public void bindView(View convertView, int position, OneNewsInfo info, CategoryItem categoryItem,
			boolean hasRead, DisplayMode mode, ItemActionProvider provider, ItemSource fragment, Object[] payloads) {
		// If no "本地" category is found, the text is set to an empty string, so a recycled row
		// never keeps showing an old city name.
		CategoryItem local = LocalCityManager.getInstance().getCategory("本地");
		((TextView) convertView.findViewById(R.id.local_city_name)).setText(local == null ? "" : local.getCityName());
		convertView.setTag(R.id.news_list_item_tag_info, info);
	}
}
