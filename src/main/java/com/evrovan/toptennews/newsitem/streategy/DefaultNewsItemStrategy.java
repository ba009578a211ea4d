/*
 * Binds a news item to a list row through a view holder. buildHolder gets a holder from the
 * overridable createHolder, looks up the title, picture-count, split, source and up to three image
 * views, applies the theme and stores the holder under the view_holder tag. bindView reads that
 * tag back, so buildHolder must run on a row before bindView can do anything to it. bindView fills
 * the title, read state, font size, images and picture count, passes the rest to the holder, and
 * stores the item under a second tag. Subclasses replace createHolder and add their own binding
 * after calling up.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.ui.theme.FontSizeAdjustable;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;

public class DefaultNewsItemStrategy implements ItemStrategy {

	@Override
	public View createView(Activity activity, OneNewsInfo newsInfo, DisplayMode mode, ItemActionProvider actionProvider) {
		return null;
	}

	@Override
	public void bindView(View convertView, int offset, OneNewsInfo newsInfo, CategoryItem category, boolean needImage, 
	        DisplayMode mode, ItemActionProvider actionProvider, ItemSource source, Object[] configs) {
        // A row with no holder tag, or with a tag of another type, is left untouched. The
        // instanceof check also covers null.
        Object tag = convertView.getTag(R.id.view_holder);
        if (tag != null && tag instanceof BaseNewsItemView) {
            BaseNewsItemView holder = (BaseNewsItemView) tag;

            holder.stateTextView.setText(newsInfo.title);

            // Read state is skipped in the wrapper_his mode, so rows there keep whatever read
            // styling they already have.
            if (mode != DisplayMode.wrapper_his) {
                setReadState(holder.stateTextView, newsInfo.hasRead);
            }
            // Only title views that implement FontSizeAdjustable are asked to refresh their font
            // size. Other views keep their current size.
            if (holder.stateTextView instanceof FontSizeAdjustable) {
                FontSizeAdjustable adjustable = (FontSizeAdjustable) holder.stateTextView;
                adjustable.getAndSizeFontSize();
            }

            if (needImage) {
                holder.loadImages(newsInfo);
            }

            
            // The holder's titleText field holds the pic_count view that buildHolder looked up,
            // not the title. The count shows only for a ListNewsInfo whose mlist is non-empty; for
            // example, five entries show 5 with a suffix. Any other item, including one with an
            // empty list, hides the view with GONE, so a recycled row never shows a stale count.
            TextView picCount = holder.titleText;
            if (picCount != null) {
                boolean useMin = false;
                if(ListNewsInfo.class.isInstance(newsInfo)){
                	ListNewsInfo listInfo = (ListNewsInfo) newsInfo;
                	int size = listInfo.mlist.size();
                	if(size > 0){
                    	picCount.setText(String.format("%d张", size));
    	            	picCount.setVisibility(View.VISIBLE);
    	            	useMin = true;
                	}
                }
                if(!useMin){
                	picCount.setVisibility(View.GONE);
                }
            }
            
            holder.bindNewsInfo(newsInfo, convertView, mode);
            
            Logger2.d("ViewItemEnterLeave", String.format("attach info to view : %s", newsInfo.title));
            // The item is stored on the row under its own tag, separate from the holder, so it can
            // be read back from the view itself.
            convertView.setTag(R.id.news_list_item_tag_info, newsInfo);
        }
    }

	/**
	 * Marks a title view read or unread when it is a StateTextView. A null view is ignored, and
	 * any other TextView is left unchanged because the failed cast is caught.
	 */
	public static void setReadState(TextView textView, boolean isRead) {
        if (null != textView) {
            try {
                StateTextView stv = (StateTextView) textView;
                stv.setRead(isRead);
            } catch (ClassCastException e) {
            }
        }
    }

    /**
     * Hook for subclasses to supply their own holder type. buildHolder fills whatever this returns
     * and skips all setup if it returns null.
     */
    public BaseNewsItemView createHolder() {
		return new BaseNewsItemView();
	}

	public BaseNewsItemView buildHolder(View convertView, OneNewsInfo newsInfo, DisplayMode mode, ItemActionProvider actionProvider) {
        BaseNewsItemView holder = createHolder();
        if (null != holder) {
            holder.stateTextView = (StateTextView) convertView.findViewById(R.id.news_title);
            holder.titleText =  (TextView)convertView.findViewById(R.id.pic_count);
            holder.footerView = convertView.findViewById(R.id.newslist_item_split);

            holder.commentText = (TextView) convertView.findViewById(R.id.item_source_right);

            // Image slots are filled in order, and the loop stops at the first id the layout
            // lacks. A layout with only img0 leaves slots one and two unset. Each view that is
            // found is made visible.
            int[] viewIds = { R.id.img0, R.id.img1, R.id.img2 };
            for (int i = 0; i < viewIds.length; i++) {
                holder.imageViews[i] = (SimpleDraweeView) convertView.findViewById(viewIds[i]);
                if(holder.imageViews[i]== null)
                	break;
                holder.imageViews[i].setVisibility(View.VISIBLE);
            }

            holder.bindExtraInfoBar(convertView, newsInfo, mode, actionProvider);

            ThemeUtils.applyTheme(convertView);

            // The holder is tagged last, after theming, so bindView always finds a fully prepared
            // holder.
            convertView.setTag(R.id.view_holder, holder);
        }
        return holder;
    }
}
