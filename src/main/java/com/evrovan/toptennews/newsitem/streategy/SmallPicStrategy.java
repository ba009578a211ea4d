/*
 * Renders a news row with one small picture. createView inflates the layout returned by
 * getLayoutId and prepares the holder through buildHolder. bindView runs the base binding and then
 * makes both extra-info containers visible. Subclasses change the row by overriding getLayoutId,
 * or, like VideoStrategy, createHolder and createView.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newsitem.ui.ExtraInfoHolder;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newsitem.view.SecondaryInfoItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public class SmallPicStrategy extends DefaultNewsItemStrategy {

	/**
	 * RightSmallPicStrategy overrides this to swap only the layout while keeping this class's
	 * binding.
	 */
	protected int getLayoutId() {
		return R.layout.newslist_item_onesmallpic;
	}
	
	@Override
	public BaseNewsItemView createHolder() {
        SecondaryInfoItemView holder = new SecondaryInfoItemView();
        // bindView dereferences extraInfoHolder2.containerView, so the holder needs this second
        // ExtraInfoHolder.
        holder.extraInfoHolder2 = new ExtraInfoHolder();
        return holder;
	}
	
	@Override
    public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode, ItemActionProvider actionProvider) {
		View convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
		buildHolder(convertView, item, displayMode, actionProvider);
		
		// A null provider leaves the row without a click listener.
		convertView.setOnClickListener((actionProvider == null ? null : actionProvider.getUpClickListener()));
		
		return convertView;
	}
	
	@Override
    public void bindView(final View convertView, final int position, final OneNewsInfo item, CategoryItem category, 
    		boolean isCurrentCategory, DisplayMode displayMode, ItemActionProvider actionProvider, 
    		NewsListAdapter.ItemSource source, Object[] extraInfo) {
		super.bindView(convertView, position, item, category, 
	    		isCurrentCategory, displayMode, actionProvider, source, extraInfo);
	                
        SecondaryInfoItemView holder = (SecondaryInfoItemView) convertView.getTag(R.id.view_holder);
        // Both containers are forced visible on every bind, after the base strategy has bound the
        // common fields.
        holder.extraInfoHolder.containerView.setVisibility(View.VISIBLE);
        holder.extraInfoHolder2.containerView.setVisibility(View.VISIBLE);
	}
}
