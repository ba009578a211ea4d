/*
 * Contract for a list-row strategy. createView builds a fresh row view for an item and display
 * mode, and bindView fills an existing row with an item's data at a list position.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

public interface ItemStrategy {
    /**
     * Binds the item into a view that was built by createView. payloads carries extra per-call
     * data that some strategies read.
     */
    void bindView(View convertView, int position, final OneNewsInfo info, CategoryItem categoryItem,
                  boolean hasRead, DisplayMode mode, ItemActionProvider provider,
                  ItemSource fragment, Object[] payloads);

	/**
	 * Returns a new row view, which the adapter later passes to bindView.
	 */
	View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider);
}
