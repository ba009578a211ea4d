/*
 * Creates the no-picture news row: inflate its own layout, let the inherited buildHolder set up
 * the holder for this item and display mode, then send taps on the whole row to the up click
 * listener. With a null provider the row gets no listener, and binding stays inherited.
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
 * No-picture row: title and extra info bar only. The holder and binding come from DefaultNewsItemStrategy.
 */
public class NoPicItem extends DefaultNewsItemStrategy {

	@Override
	public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode,
			ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_nopic, null);
		buildHolder(convertView, item, displayMode, actionProvider);

		convertView.setOnClickListener((actionProvider == null ? null : actionProvider.getUpClickListener()));

		return convertView;
	}
}
