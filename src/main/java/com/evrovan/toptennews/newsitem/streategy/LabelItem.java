/*
 * Builds and fills a list row that shows only a news item's title, with no click listener.
 * createView inflates and themes the label layout once, and bindView sets the text on each bind
 * and tags the row with its item.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

/**
 * Group label row (e.g. a topic's group title): the item's title only, not clickable.
 */
public class LabelItem implements ItemStrategy {

	@Override
	public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_label, null);
		ThemeUtils.applyTheme(convertView);
		return convertView;
	}

	@Override
	public void bindView(View convertView, int position, OneNewsInfo info, CategoryItem categoryItem,
			boolean hasRead, DisplayMode mode, ItemActionProvider provider, ItemSource fragment, Object[] payloads) {
		((TextView) convertView.findViewById(R.id.label_text)).setText(info.title);
		// Stores the bound item under the shared info tag, where the list's scroll and recycle
		// listeners read it back. It is reset on every bind, so a reused row never reports its
		// earlier item.
		convertView.setTag(R.id.news_list_item_tag_info, info);
	}
}
