/*
 * Builds date-divider rows for the news list. createView inflates a themed divider layout with no
 * holder. bindView looks up the divider's text view by id on each bind and writes the item's
 * timestamp as a relative or full date.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

import java.util.Calendar;
import java.util.Date;

public class SplitStrategy implements ItemStrategy {

	@Override
	public void bindView(View convertView, int position, final OneNewsInfo info, CategoryItem categoryItem,
                         boolean hasRead, DisplayMode mode, ItemActionProvider provider,
                         ItemSource fragment, Object[] payloads) {
		TextView dateView = (TextView) convertView.findViewById(R.id.spliter_text);
		dateView.setText(formatDate(info.timeStamp));
	}

	/**
	 * timeStamp is in seconds. Multiplying by 1000L does the math in long, so large second counts
	 * do not overflow int when converted to milliseconds. Both calendars use the device's default
	 * time zone and the current clock.
	 */
	private String formatDate(int timeStamp) {
		Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp * 1000L));
        
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        
        // An item dated today gets the single word for "today", with no numbers.
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        		&& calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
        		&& calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
        	return "今天";
        } else if(calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
        	return String.format("%d月%d日", 
        			calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        } else {
        	return String.format("%d年%d月%d日", 
        			calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
	}

    @Override
    public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.newslist_split_item, null);
        // The theme is applied once at creation time. bindView does not reapply it.
        ThemeUtils.applyTheme(layout);
        return layout;
    }
}
