/*
 * Shared base for the ad wrappers. bindView only passes every argument to the wrapped strategy, or
 * does nothing when none is set, and each subclass supplies its own createView.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.view.View;

import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public abstract class AdWrapper extends WrapperStrategy {
    @Override
    public void bindView(View listItem, int position, OneNewsInfo newsInfo, CategoryItem categoryItem, boolean isFavList, DisplayMode mode, ItemActionProvider provider, NewsListAdapter.ItemSource source, Object[] params) {
        if (wrapped != null) {
            wrapped.bindView(listItem, position, newsInfo, categoryItem, isFavList, mode, provider, source, params);
        }
    }
}
