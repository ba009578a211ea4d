/*
 * Renders an ad item for a detail screen. createView inflates and themes the commercial layout and
 * sends clicks on the whole view to the provider's up-click listener. bindView then fills in the
 * image and title from the news item. No holder is kept, so bindView looks up both child views by
 * id on every call.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.base.category.CategoryItem;

public class CommercialDetailStrategy implements ItemStrategy {
    @Override
    public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode, ItemActionProvider actionProvider) {
        // With no parent passed, the root's XML layout params are not resolved against a container
        // at inflate time.
        View convertView = LayoutInflater.from(context).inflate(R.layout.tt_detail_commercial_item_layout, null);
        ThemeUtils.applyTheme(convertView);
        // A null provider leaves the view without a click listener instead of throwing.
        convertView.setOnClickListener(actionProvider == null ? null : actionProvider.getUpClickListener());
        return convertView;
    }

    @Override
    public void bindView(final View convertView, final int position, final OneNewsInfo item, CategoryItem category,
                         boolean isCurrentCategory, DisplayMode displayMode, ItemActionProvider actionProvider,
                         NewsListAdapter.ItemSource source, Object[] extraInfo) {
        SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.commercial_image);
        // Only the first entry of imageUrl is shown, so the array needs at least one element.
        imageView.setImageURI(Uri.parse(item.imageUrl[0]));
        TextView titleTextView = (TextView) convertView.findViewById(R.id.commercial_title);
        titleTextView.setText(item.title);
    }
}
