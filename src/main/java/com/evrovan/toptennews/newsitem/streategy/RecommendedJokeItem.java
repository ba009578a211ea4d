/*
 * Extends the joke row with a brief preview and a "more" bar that disappear once the item's detail
 * is opened. createView fills the extra holder fields and stores the listener on the view, and
 * bindView picks the visibility from a static set of opened urls that the listener fills. Because
 * the set outlives any row, the preview stays hidden after rows are recycled.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

import java.util.HashSet;
import java.util.Set;

/**
 * Recommended joke row: a joke row whose text preview (the brief) and "more" bar show until its
 * detail page has been opened once. The list helper reports the opening through the
 * JokeMoreStateListener stored under R.id.joke_rcmd_more_state_listener.
 */
public class RecommendedJokeItem extends JokeItem {

	public interface JokeMoreStateListener {
		void onDetailOpened(String url);
	}

	public static class RecommendedJokeHolder extends JokeHolder {
		public TextView contentView;
		public View bottomBar;
		/**
		 * Url of the item last bound to this holder, so the listener can tell whether the opened
		 * detail still belongs to this reused row.
		 */
		String boundUrl;
	}

	/** Urls whose detail was opened; their preview stays collapsed. */
	private static final Set<String> openedUrls = new HashSet<>();

	@Override
	protected int getLayoutId() {
		return R.layout.newslist_item_recommended_joke;
	}

	@Override
	public BaseNewsItemView createHolder() {
		return new RecommendedJokeHolder();
	}

	@Override
	public View createView(Activity context, OneNewsInfo item, DisplayMode displayMode,
			ItemActionProvider actionProvider) {
		View convertView = super.createView(context, item, displayMode, actionProvider);
		final RecommendedJokeHolder holder = (RecommendedJokeHolder) convertView.getTag(R.id.view_holder);
		holder.contentView = (TextView) convertView.findViewById(R.id.joke_content);
		holder.bottomBar = convertView.findViewById(R.id.view_more_joke);
		holder.bottomBar.setOnClickListener(actionProvider == null ? null : actionProvider.getUpClickListener());
		convertView.setTag(R.id.joke_rcmd_more_state_listener, new JokeMoreStateListener() {
			@Override
			public void onDetailOpened(String url) {
				if (!TextUtils.isEmpty(url)) {
					openedUrls.add(url);
					// Only a row still showing that url collapses now. A row rebound to another
					// item is covered by the set on its next bind.
					if (url.equals(holder.boundUrl)) {
						showPreview(holder, false);
					}
				}
			}
		});
		return convertView;
	}

	@Override
	public void bindView(View convertView, int position, OneNewsInfo item, CategoryItem category,
			boolean needImage, DisplayMode displayMode, ItemActionProvider actionProvider,
			ItemSource source, Object[] extraInfo) {
		super.bindView(convertView, position, item, category, needImage, displayMode, actionProvider, source, extraInfo);
		RecommendedJokeHolder holder = (RecommendedJokeHolder) convertView.getTag(R.id.view_holder);
		holder.boundUrl = item.url;
		holder.contentView.setText(item.brief);
		// For example, an item with a brief and an unopened url shows both views. After
		// onDetailOpened with that url, every later bind hides them.
		showPreview(holder, !TextUtils.isEmpty(item.brief) && !openedUrls.contains(item.url));
	}

	private static void showPreview(RecommendedJokeHolder holder, boolean show) {
		holder.contentView.setVisibility(show ? View.VISIBLE : View.GONE);
		holder.bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
