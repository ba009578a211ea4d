/*
 * Full-screen variant of the large video row. It reuses VideoLargeStrategy's creation and binding,
 * and swaps in its own layout through getLayoutId and its own holder through createHolder.
 * createView lets the parent inflate and build the holder, then fills in the title and share views
 * found in the new layout. bindView lets the parent bind first, then forces the title visible,
 * hides the share bar, shows the extra bar, and routes all three share buttons to the provider's
 * click listener.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.theme.FontSizeAdjustable;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

public class VideoFullScreenStrategy extends VideoLargeStrategy {

    /**
     * Adds the top title and the share bar and buttons that exist only in the full-screen layout.
     */
    public static class FullScreenViewHolder extends VideoViewHolder {
        public TextView titleView;
        public View shareBar;
        public View extraShareView;
        public View shareFriendsView;
        public View shareMomentsView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newslist_item_video_full_screen;
    }

    @Override
    public BaseNewsItemView createHolder() {
        // The cast in createView below expects the holder built during the parent's createView to
        // be this type.
        return new FullScreenViewHolder();
    }

    @Override
    public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
        View layout = super.createView(context, info, mode, actionProvider);

        // Reads the holder the parent stored under the view_holder tag and fills in the fields
        // only this subclass knows.
        FullScreenViewHolder holder = (FullScreenViewHolder) layout.getTag(R.id.view_holder);
        holder.titleView = (TextView) layout.findViewById(R.id.top_title_text);
        holder.shareBar = layout.findViewById(R.id.video_share_bar);
        holder.extraShareView = layout.findViewById(R.id.video_extra_share);
        holder.shareFriendsView = layout.findViewById(R.id.share_friends_btn);
        holder.shareMomentsView = layout.findViewById(R.id.share_moments_btn);

        return layout;
    }

    @Override
    public void bindView(View convertView, int position, OneNewsInfo info, CategoryItem categoryItem, boolean hasRead, DisplayMode mode, ItemActionProvider provider, ItemSource fragment, Object[] payloads) {
        super.bindView(convertView, position, info, categoryItem, hasRead, mode, provider, fragment,payloads);
        FullScreenViewHolder holder = (FullScreenViewHolder) convertView.getTag(R.id.view_holder);
        holder.titleView.setText(info.title);
        holder.titleView.setVisibility(View.VISIBLE);
        // The share bar is hidden on every bind, so a reused row never keeps it visible from
        // earlier use.
        holder.shareBar.setVisibility(View.GONE);
        holder.setExtraBarVisible(true);

        // Font scaling applies only when the title view supports it. A plain TextView is left
        // alone.
        if (holder.titleView instanceof FontSizeAdjustable)
            ((FontSizeAdjustable) holder.titleView).getAndSizeFontSize();

        // A null provider clears the listeners instead of leaving ones from an earlier bind.
        holder.extraShareView.setOnClickListener(provider == null ? null : provider.getUpClickListener());
        holder.shareFriendsView.setOnClickListener(provider == null ? null : provider.getUpClickListener());
        holder.shareMomentsView.setOnClickListener(provider == null ? null : provider.getUpClickListener());
    }
}
