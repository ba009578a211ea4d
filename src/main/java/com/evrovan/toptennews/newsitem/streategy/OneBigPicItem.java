/*
 * Creates the big-picture row in the same order as the other inherited rows: inflate the onebigpic
 * layout, let buildHolder set up the holder for this item and mode, then route row taps to the
 * provider's up click listener, or to none without a provider.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

/**
 * One-big-picture row: title above one wide picture (img0). The holder and binding come from DefaultNewsItemStrategy.
 */
public class OneBigPicItem extends DefaultNewsItemStrategy {

	@Override
	public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode,
			ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_onebigpic, null);
		buildHolder(convertView, item, displayMode, actionProvider);

		convertView.setOnClickListener((actionProvider == null ? null : actionProvider.getUpClickListener()));

		return convertView;
	}
}
