/*
 * Renders a divider row between list items. createView only inflates and themes the layout, and
 * bindView decides whether the divider line is visible. The visibility check needs the item source
 * to look at the items on either side.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public class SplitStrategy2 implements ItemStrategy {

    @Override
    public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_split_common, null);
		ThemeUtils.applyTheme(convertView);
		return convertView;
	}

    @Override
    public void bindView(final View convertView, final int position, final OneNewsInfo item, CategoryItem category, 
    		boolean isCurrentCategory, DisplayMode displayMode, ItemActionProvider actionProvider, 
    		NewsListAdapter.ItemSource source, Object[] extraInfo) {
    	// In any other category, without a source, or at position 0, nothing here changes, and the
    	// divider keeps whatever visibility the view already had.
    	if ("推荐".equals(category.getName()) && source != null && position > 0) {
	    	//如果是“推荐”栏目，需要根据当前项的上、下两项是否是“刷新”，来决定是否显示分割线，如果“刷新”在当前项的上面或者
	    	//下面，则不显示分割线
			boolean show = true;
			// Position 3 checks items 2 and 4. A null neighbour counts as not being a refresh
			// marker.
			OneNewsInfo beforeItem = source.getNewsInfoAt(position-1);
			if (beforeItem != null && beforeItem.displayType == DisplayType.DISPLAY_TYPE_UPDATE_POS) {
				show = false;
			}
			if (show) {
				// The following item is only looked up when the previous one has not already
				// hidden the divider.
				OneNewsInfo afterItem = source.getNewsInfoAt(position+1);
				if (afterItem != null && afterItem.displayType == DisplayType.DISPLAY_TYPE_UPDATE_POS) {
					show = false;
				}
			}
			View view = convertView.findViewById(R.id.split_view);
			view.setVisibility(show ? View.VISIBLE : View.GONE);
    	}
	}

}
