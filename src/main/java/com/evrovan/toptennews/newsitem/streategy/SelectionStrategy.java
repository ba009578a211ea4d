/*
 * Builds and fills a simple row with a title, a source and an optional image. createView inflates
 * the selection layout and builds a plain BaseNewsItemView holder by hand. It then stores the
 * holder under the view_holder tag, and bindView reads it back from there. Read state is applied
 * through the shared helper in DefaultNewsItemStrategy, so this row styles read items the same way
 * as the default rows.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

public class SelectionStrategy implements ItemStrategy {
    @Override
    public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.newslist_item_selection, null);
        
        // The next lines write into extraInfoHolder and imageViews[0] directly. This relies on a
        // new BaseNewsItemView already having a non-null extraInfoHolder and an imageViews array
        // with at least one slot.
        BaseNewsItemView holder = new BaseNewsItemView();
        holder.stateTextView = (StateTextView) layout.findViewById(R.id.news_title);
        holder.extraInfoHolder.sourceText = (TextView) layout.findViewById(R.id.item_source);
        holder.imageViews[0] = (SimpleDraweeView) layout.findViewById(R.id.img);

        layout.setOnClickListener(actionProvider == null ? null : actionProvider.getUpClickListener());

        ThemeUtils.applyTheme(layout);
        // bindView finds the holder only through this tag. A view built any other way would fail
        // the lookup and cast there.
        layout.setTag(R.id.view_holder, holder);
        return layout;
    }

    @Override
    public void bindView(View convertView, int position, OneNewsInfo info, CategoryItem categoryItem,
                         boolean hasRead, DisplayMode mode, ItemActionProvider provider,
                         ItemSource fragment, Object[] payloads) {
        BaseNewsItemView holder = (BaseNewsItemView) convertView.getTag(R.id.view_holder);
        holder.stateTextView.setText(info.title);
        DefaultNewsItemStrategy.setReadState(holder.stateTextView, info.hasRead);
        // This check guards only the holder; sourceText itself is assumed to be found in the
        // layout.
        if (holder.extraInfoHolder != null) {
            holder.extraInfoHolder.sourceText.setText(info.source);
        }
        // A null or empty first URL hides the image with GONE, so the title can use the freed
        // space. Otherwise the image is made visible again, which matters for reused rows.
        if (info.imageUrl[0] != null && info.imageUrl[0].length() > 0 ) {
            holder.imageViews[0].setVisibility(View.VISIBLE);
            holder.imageViews[0].setImageURI(Uri.parse(info.imageUrl[0]));
        } else {
            holder.imageViews[0].setVisibility(View.GONE);
        }
    }
}
