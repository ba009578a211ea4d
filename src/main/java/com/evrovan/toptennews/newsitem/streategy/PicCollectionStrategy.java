/*
 * Shows a horizontally scrolling strip of pictures for a ListNewsInfo item and loads the images
 * lazily. createView builds a PicCollectionHolder and attaches one PicCollectionScrollListener to
 * its scroll view. bindView points that listener at the current row and item, rebuilds one
 * SimpleDraweeView per picture, and loads the first four at once. While the strip scrolls, the
 * listener loads each child that has an edge inside the visible window and no R.id.tag_image_idx
 * tag yet. That tag therefore marks a picture as already requested.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.listener.WidthAdjustListener;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.detail.pickcollection.PicCollectionScrollView;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.utils.CommonUtils;

public class PicCollectionStrategy extends DefaultNewsItemStrategy {

	/**
	 * View references that createView fills in on top of what buildHolder prepares.
	 */
	class PicCollectionHolder extends BaseNewsItemView {
		LinearLayout scrollContainer;
		PicCollectionScrollView scrollView;
		TextView countView;		
	}
	
	/**
	 * One instance lives per scroll view. Its itemView and item fields are reassigned on each
	 * bind, so a recycled row loads the pictures of the item it now shows.
	 */
	public class PicCollectionScrollListener implements PicCollectionScrollView.ScrollListener {
		public View itemView;
		public ListNewsInfo item;

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			PicCollectionHolder holder = (PicCollectionHolder) itemView.getTag(R.id.view_holder);
			// The visible window runs from the scroll offset to that offset plus the row width.
			// For example, scrollX 600 and width 1080 give the window 600 to 1680.
			int xleft = holder.scrollView.getScrollX();
			int xright = xleft + itemView.getWidth();
			Logger2.debug("@@@@", String.format("xleft:%d, xright:%d", xleft, xright));
			for (int i = 0; i < holder.scrollContainer.getChildCount(); i++) {
				SimpleDraweeView view = (SimpleDraweeView) holder.scrollContainer.getChildAt(i);
				// A child counts as visible when its left or right edge lies in the window. For
				// example, a child with left edge 1052 in the window 600–1680 matches.
				boolean inRange = (view.getLeft() >= xleft && view.getLeft() <= xright) || 
								  (view.getRight() >= xleft && view.getRight() <= xright);
				// Because bindView recreates the children, this tag check makes each picture load
				// at most once per bind.
				if (view.getTag(R.id.tag_image_idx) == null && inRange) {
					view.setTag(R.id.tag_image_idx, i);
					// The child index i is used as the mlist index; this holds because bindView
					// adds exactly one child per mlist entry, in order.
					loadImage(view, item.mlist.get(i).imageUrl, itemView.getContext());
				}
			}
		}
		
	}
	
	@Override
	public BaseNewsItemView createHolder() {		
		return new PicCollectionHolder();
	}
	
	/**
	 * Builds a Fresco controller for the URL with animated images auto-playing. The controller
	 * events go to a WidthAdjustListener given a 189dp default width.
	 */
	private void loadImage(SimpleDraweeView view, String url, Context context) {
		float defaultWidth = CommonUtils.dpToPx(context, 189);
		WidthAdjustListener listener = new WidthAdjustListener(view, defaultWidth);
		com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
		com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder cb = 
				(com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true);
		view.setController(((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) cb.setControllerListener(listener)).build());
	}
	
	@Override
    public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item_pic_collection, null);
		PicCollectionHolder holder = (PicCollectionHolder) buildHolder(convertView, item, displayMode, actionProvider);
		holder.countView = (TextView) convertView.findViewById(R.id.count);
		holder.scrollContainer = (LinearLayout) convertView.findViewById(R.id.scrollview);
		holder.scrollView = (PicCollectionScrollView) convertView.findViewById(R.id.container);
		// Created once per view here and fetched back in every bind through getScrollListener.
		holder.scrollView.setScrollListener(new PicCollectionScrollListener());
		return convertView;
	}
	
	@Override
    public void bindView(View convertView, int position, OneNewsInfo item, CategoryItem category, 
    		boolean isCurrentCategory, DisplayMode displayMode, ItemActionProvider actionProvider, 
    		NewsListAdapter.ItemSource source, Object[] extraInfo) {
		super.bindView(convertView, position, item, category, 
	    		isCurrentCategory, displayMode, actionProvider, source, extraInfo);		
		// Items routed to this strategy must be ListNewsInfo; any other type throws
		// ClassCastException here.
		ListNewsInfo info = (ListNewsInfo) item;
        PicCollectionHolder holder = (PicCollectionHolder) convertView.getTag(R.id.view_holder);
        Context context = convertView.getContext();
        // Shows the picture count, e.g. "5张" for five pictures.
        holder.countView.setText(String.format("%d张", info.mlist.size()));
        holder.scrollView.setScrollable(info.scrollable);
        PicCollectionScrollListener listener = (PicCollectionScrollListener) holder.scrollView.getScrollListener();
        listener.itemView = convertView;
		listener.item = info;
        // Old children are dropped so a recycled row starts empty. Their index tags go with them,
        // which lets the scroll listener load the new pictures.
        holder.scrollContainer.removeAllViews();
        
        View.OnClickListener clickListener = (actionProvider == null ? null : actionProvider.getUpClickListener());
		for (int i = 0; i < info.mlist.size(); i++) {
			SimpleDraweeView simpleView = (SimpleDraweeView) LayoutInflater.from(convertView.getContext())
					.inflate(R.layout.simpledraweeeview_layout, null);
			simpleView.setOnClickListener(clickListener);
			simpleView.setBackgroundColor(convertView.getResources().getColor(R.color.news_list_default_pic_background));
			// Each picture is the screen width minus 30dp, with a 2dp right margin. For example, a
			// 1080 px screen at 3x density gives 1080 − 90 = 990 px.
			float width = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 30); 
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, CommonUtils.dpToPx(context, 2), 0);
			simpleView.setLayoutParams(lp);
			holder.scrollContainer.addView(simpleView);
			
			// the first four pictures load at once, the rest when scrolled into view
			if (i < 4) {
				simpleView.setTag(R.id.tag_image_idx, i);
				loadImage(simpleView, info.mlist.get(i).imageUrl, convertView.getContext());
			}

		}
		convertView.setOnClickListener(clickListener);
		ThemeUtils.applyTheme(convertView);
		// The strip is re-laid out and reset to its left end, so a recycled row does not keep the
		// previous item's scroll position.
		holder.scrollView.requestLayout();
		holder.scrollView.scrollTo(0, 0);
	}
}
