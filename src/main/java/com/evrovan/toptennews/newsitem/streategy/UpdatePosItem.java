package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

/**
 * "上次看到这里" marker between the newest refresh and older news. A tap goes to the row
 * click listener, which refreshes the list (UpdatePos article type).
 */
public class UpdatePosItem implements ItemStrategy {

	@Override
	public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_update_pos, null);
		ThemeUtils.applyTheme(convertView);
		convertView.setOnClickListener(actionProvider == null ? null : actionProvider.getUpClickListener());
		return convertView;
	}

	@Override
	public void bindView(View convertView, int position, OneNewsInfo info, CategoryItem categoryItem,
			boolean hasRead, DisplayMode mode, ItemActionProvider provider, ItemSource fragment, Object[] payloads) {
		// The click listener reads the item from this tag.
		convertView.setTag(R.id.news_list_item_tag_info, info);
	}
}
