package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.text.TextUtils;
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
 * Row left in place of a news item the user marked as unliked: the reason tip and a revoke
 * button. Both the row and the button go to the row click listener, which clears the mark.
 */
public class UnlikeItem implements ItemStrategy {

	@Override
	public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_unlike, null);
		ThemeUtils.applyTheme(convertView);
		View.OnClickListener listener = actionProvider == null ? null : actionProvider.getUpClickListener();
		convertView.findViewById(R.id.revoke_text_view).setOnClickListener(listener);
		convertView.setOnClickListener(listener);
		return convertView;
	}

	@Override
	public void bindView(View convertView, int position, OneNewsInfo info, CategoryItem categoryItem,
			boolean hasRead, DisplayMode mode, ItemActionProvider provider, ItemSource fragment, Object[] payloads) {
		TextView tipView = (TextView) convertView.findViewById(R.id.unlike_tip_text);
		String tip = info.getUnlikeReasonTip();
		// Without a reason of its own the row shows the layout's default tip.
		if (TextUtils.isEmpty(tip)) {
			tipView.setText(R.string.unlike_default_tip);
		} else {
			tipView.setText(tip);
		}
		convertView.setTag(R.id.news_list_item_tag_info, info);
	}
}
