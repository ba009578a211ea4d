/*
 * Renders a spin-top news row whose picture area is hidden when the item has no picture.
 * createView inflates the row, builds a SpinTopHolder through buildHolder and stores the picture
 * wrapper in it. bindView runs the base binding and then shows or hides that wrapper based on the
 * first image URL.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public class SpinTopStrategy extends DefaultNewsItemStrategy {
	public static class SpinTopHolder extends BaseNewsItemView {
		public FrameLayout picWrapper;
	}

	@Override
	public BaseNewsItemView createHolder() {
		return new SpinTopHolder();
	}

	@Override
	public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_spintop, null);
		SpinTopHolder holder = (SpinTopHolder)buildHolder(convertView, item, displayMode, actionProvider);
		// The wrapper is looked up once here, so bindView does not search the view tree on each
		// bind.
		holder.picWrapper = (FrameLayout) convertView.findViewById(R.id.pic_wrapper);
		convertView.setOnClickListener((actionProvider == null ? null : actionProvider.getUpClickListener()));
		return convertView;
	}
    
    @Override
    public void bindView(final View convertView, final int position, final OneNewsInfo item, CategoryItem category, 
    		boolean isCurrentCategory, DisplayMode displayMode, ItemActionProvider actionProvider, 
    		NewsListAdapter.ItemSource source, Object[] extraInfo) {
		super.bindView(convertView, position, item, category, 
	    		isCurrentCategory, displayMode, actionProvider, source, extraInfo);
        // Only the first image URL decides: null or empty hides the wrapper, and any other string
        // shows it. The array itself must have at least one entry.
        boolean noPicture = item.imageUrl[0] == null || TextUtils.equals(item.imageUrl[0], "");
        Object obj = convertView.getTag(R.id.view_holder);
        // If the view's holder tag is missing or is not a SpinTopHolder, the toggle is skipped
        // instead of throwing.
        if (obj instanceof SpinTopHolder) {
            SpinTopHolder holder = (SpinTopHolder) obj;
            if (holder != null && holder.picWrapper != null) {
                holder.picWrapper.setVisibility(noPicture ? View.GONE : View.VISIBLE);
            }
        }
	}

}
