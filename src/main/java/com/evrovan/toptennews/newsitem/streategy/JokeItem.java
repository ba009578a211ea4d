/*
 * Row strategy for joke and GIF items. createView inflates the row, builds the holder through the
 * base class and fills the picture grid with a fixed set of cells, all wired to the row's click
 * listener. Cells are made only here, so later binds of a recycled row only update content.
 * bindView lets the base class bind the common fields, then hands picture items to the grid or
 * hides it.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

/**
 * Joke and GIF row: the text, then up to MAX_PICS pictures in a JokePicsViewGroup. A tap on a
 * picture goes to the same click listener as the row, which opens the pictures.
 */
public class JokeItem extends DefaultNewsItemStrategy {
	/**
	 * Nine cells are created for every row, whatever number of pictures the item has.
	 */
	static final int MAX_PICS = 9;

	public static class JokeHolder extends BaseNewsItemView {
		public JokePicsViewGroup picsView;
	}

	protected int getLayoutId() {
		return R.layout.newslist_item_joke;
	}

	@Override
	public BaseNewsItemView createHolder() {
		return new JokeHolder();
	}

	@Override
	public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode,
			ItemActionProvider actionProvider) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView = inflater.inflate(getLayoutId(), null);
		// The cast holds only if buildHolder returns the holder made by createHolder.
		JokeHolder holder = (JokeHolder) buildHolder(convertView, item, displayMode, actionProvider);
		// Without an action provider the listener is null, and no tap handler is set on the cells
		// or the row.
		View.OnClickListener listener = actionProvider == null ? null : actionProvider.getUpClickListener();
		holder.picsView = (JokePicsViewGroup) convertView.findViewById(R.id.joke_pics);
		if (holder.picsView != null) {
			for (int i = 0; i < MAX_PICS; i++) {
				// Inflating with the grid as parent but without attaching gives each cell the
				// grid's layout params. The cell is then added and told its index 0 to 8.
				JokeOnePicFrameLayout cell = (JokeOnePicFrameLayout) inflater.inflate(R.layout.newslist_item_joke_pic, holder.picsView, false);
				holder.picsView.addView(cell);
				cell.init(i);
				cell.setOnClickListener(listener);
			}
		}
		convertView.setOnClickListener(listener);
		return convertView;
	}

	@Override
	public void bindView(View convertView, int position, OneNewsInfo item, CategoryItem category,
			boolean needImage, DisplayMode displayMode, ItemActionProvider actionProvider,
			ItemSource source, Object[] extraInfo) {
		super.bindView(convertView, position, item, category, needImage, displayMode, actionProvider, source, extraInfo);
		// This reads the holder that createView built, so convertView must be a view this strategy
		// created.
		JokeHolder holder = (JokeHolder) convertView.getTag(R.id.view_holder);
		// Layouts without a joke_pics grid get no picture handling.
		if (holder.picsView == null) {
			return;
		}
		// Items without pictures (or not picture items at all) hide the grid.
		if (item instanceof PictureNewsInfo) {
			holder.picsView.setPics((PictureNewsInfo) item);
		} else {
			holder.picsView.setVisibility(View.GONE);
		}
	}
}
