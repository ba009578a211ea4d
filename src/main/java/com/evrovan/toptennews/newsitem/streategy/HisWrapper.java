/*
 * Adapts a wrapped row strategy for the history list. The inner strategy creates and binds the
 * row, and afterwards the ban button is hidden on rows whose view_holder tag is a
 * BaseNewsItemView. Without a wrapped strategy, bindView does nothing and createView returns null.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public class HisWrapper extends WrapperStrategy {
    @Override
    public void bindView(View listItem, int position, OneNewsInfo newsInfo, CategoryItem categoryItem, boolean isFavList, DisplayMode mode, ItemActionProvider provider, NewsListAdapter.ItemSource source, Object[] params) {
        if (wrapped != null) {
            wrapped.bindView(listItem, position, newsInfo, categoryItem, isFavList, mode, provider, source, params);
            Object holderTag = listItem.getTag(R.id.view_holder);
            // INVISIBLE, unlike the GONE used for favorites, keeps the ban button's space in the
            // row.
            if (holderTag instanceof BaseNewsItemView) {
                /* Hide ban button */
                ((BaseNewsItemView) holderTag).setBanButtonVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View createView(Activity activity, OneNewsInfo newsInfo, DisplayMode mode, ItemActionProvider provider) {
        return (wrapped == null) ? null : wrapped.createView(activity, newsInfo, mode, provider);
    }
}
