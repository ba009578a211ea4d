/*
 * Renders a video news row on top of SmallPicStrategy's binding. createView inflates the video
 * layout, builds a VideoHolder and stores the duration text and info area in it. bindView runs the
 * small-picture binding, shows the duration, and copies the play-count text into each extra-info
 * holder that exists. Items bound here must be VideoNewsInfo, because bindView casts to that type.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newsitem.view.SecondaryInfoItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public class VideoStrategy extends SmallPicStrategy {

	/**
	 * Adds the duration text and the info area to the secondary-info holder.
	 */
	public class VideoHolder extends SecondaryInfoItemView {
		TextView timeText;
		View infoArea;
	}

	@Override
	public BaseNewsItemView createHolder() {
		return new VideoHolder();
	}
	
	
    @Override
    public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_recomended_video, null);
		// The cast holds because createHolder returns a VideoHolder.
		VideoHolder holder = (VideoHolder) buildHolder(convertView, item, displayMode, actionProvider);		
		holder.timeText = (TextView) convertView.findViewById(R.id.video_info_time);
		holder.infoArea = convertView.findViewById(R.id.video_info_area);
		convertView.setOnClickListener((actionProvider == null ? null : actionProvider.getUpClickListener()));
		return convertView;
	}
	
	@Override
    public void bindView(final View convertView, final int position, final OneNewsInfo item, CategoryItem category, 
    		boolean isCurrentCategory, DisplayMode displayMode, ItemActionProvider actionProvider, 
    		NewsListAdapter.ItemSource source, Object[] extraInfo) {
		super.bindView(convertView, position, item, category, 
	    		isCurrentCategory, displayMode, actionProvider, source, extraInfo);
		
		VideoHolder holder = (VideoHolder) convertView.getTag(R.id.view_holder);
		
		// Only a duration of exactly "00:00" hides the time text; any other value, such as
		// "03:25", is shown as given. getTime must not return null.
		if (!((VideoNewsInfo) item).getTime().equals("00:00")) {
			holder.timeText.setText(((VideoNewsInfo) item).getTime());
			holder.timeText.setVisibility(View.VISIBLE);
		} else {
			holder.timeText.setVisibility(View.GONE);
		}
		// Each holder is written only when present, and both get the same play-count text.
		if (holder.extraInfoHolder != null) {
			holder.extraInfoHolder.playCountText.setText(((VideoNewsInfo) item).getPlayCountText());
		}
		if (holder.extraInfoHolder2 != null) {
			holder.extraInfoHolder2.playCountText.setText(((VideoNewsInfo) item).getPlayCountText());
		}
	}	
}
