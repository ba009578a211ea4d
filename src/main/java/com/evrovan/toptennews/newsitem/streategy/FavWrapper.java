/*
 * Adapts a wrapped row strategy for the favorites list. createView puts the inner row inside a
 * favorites layout that carries the provider's more-click listener. After the inner binding,
 * bindView shows a delete image during batch operations, removes the ban button, and hides the
 * publish time on holders other than the two video holder types.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newsitem.ui.ListItemFavLayout;
import com.evrovan.toptennews.newsitem.ui.ListItemLayout;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public class FavWrapper extends WrapperStrategy {
    @Override
    public void bindView(View listItem, int position, OneNewsInfo newsInfo, CategoryItem categoryItem, boolean isFavList, DisplayMode mode, ItemActionProvider provider, NewsListAdapter.ItemSource source, Object[] params) {
        if (wrapped != null) {
            wrapped.bindView(listItem, position, newsInfo, categoryItem, isFavList, mode, provider, source, params);
            /* Setup fav delete image */
            ImageView delFavImage = (ImageView) listItem.getTag(R.id.del_news_image);
            Object holderTag = listItem.getTag(R.id.view_holder);
            if (holderTag instanceof BaseNewsItemView) {
                BaseNewsItemView holder = (BaseNewsItemView) holderTag;
                // params must be non-null and hold a Boolean first element; a null or missing
                // element makes this line throw.
                boolean isBatchOperation = (boolean) params[0];
                if (delFavImage != null) {
                    // The row position is stored on the delete image as a tag, so whoever reads it
                    // later knows which row it belongs to.
                    delFavImage.setTag(R.id.news_list_item_position, position);
                    // Outside batch mode, INVISIBLE hides the image but keeps its space, so the
                    // row layout does not shift.
                    delFavImage.setVisibility(isBatchOperation ? View.VISIBLE : View.INVISIBLE);
                }
                /* Setup Ban button icon */
                holder.setBanButtonVisibility(View.GONE);
                /* Setup date view */
                if (!(holder instanceof VideoStrategy.VideoHolder) &&
                        !(holder instanceof VideoLargeStrategy.VideoViewHolder)) {
                    holder.setPublishTimeVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View createView(Activity activity, OneNewsInfo newsInfo, DisplayMode mode, ItemActionProvider actionProvider) {
        /* Create fav layout */
        ListItemFavLayout layout = null;
        View.OnClickListener listener;
        if (wrapped != null) {
            View wrapper = wrapped.createView(activity, newsInfo, mode, actionProvider);
            layout = new ListItemFavLayout(activity);

            // Without a provider, the favorites layout gets a null listener.
            listener = (actionProvider != null) ? actionProvider.getMoreClickListener() : null;
            // The cast requires the inner strategy to produce a ListItemLayout.
            layout.setItemLayout((ListItemLayout) wrapper, listener);
        }
        // Null when nothing is wrapped.
        return layout;
    }
}
