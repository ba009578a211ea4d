/*
 * Decorates another strategy's rows for ranked top lists. createView asks the wrapped strategy for
 * its row, which must be a ListItemLayout, and wraps it in a ListItemTopLayout. bindView first
 * lets the wrapped strategy bind normally, then reads a rank index from payloads[0]. For ranked
 * items it hides the extra info bar, swaps the cover image for a rank icon, decides whether the
 * footer line shows, and for recommended jokes ties the bottom bar to the content's visibility.
 * When no strategy is wrapped, nothing is created or bound.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.newsitem.ui.ListItemLayout;
import com.evrovan.toptennews.newsitem.ui.ListItemTopLayout;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;

public class TopItemStrategy extends WrapperStrategy {
    /**
     * Ten rank icons indexed by rank: rank 0 uses the first icon and rank 9 the tenth, so valid
     * ranks are 0 through 9.
     */
    private static int[] rankIcons = {
            R.drawable.top_1_light,
            R.drawable.top_2_light,
            R.drawable.top_3_light,
            R.drawable.top_4_light,
            R.drawable.top_5_light,
            R.drawable.top_6_light,
            R.drawable.top_7_light,
            R.drawable.top_8_light,
            R.drawable.top_9_light,
            R.drawable.top_10_light};

    @Override
    public void bindView(View convertView, int position, OneNewsInfo info, CategoryItem categoryItem,
                         boolean hasRead, DisplayMode mode, ItemActionProvider provider,
                         ItemSource fragment, Object[] payloads) {
        // The wrapped strategy binds first, so the rank decorations below override what it set.
        if (wrapped != null) {
            wrapped.bindView(convertView, position, info, categoryItem, hasRead, mode, provider,
                    fragment, payloads);
            // payloads[0] holds the rank index, -1 when the item is not ranked
            int rank = (Integer) payloads[0];
            // Unranked items keep exactly what the wrapped strategy bound.
            if(rank != -1) {
                Object holder = convertView.getTag(R.id.view_holder);
                // The decorations apply only when the row's tag holds a news item holder. Any
                // other tag skips them.
                if(holder instanceof BaseNewsItemView) {
                    BaseNewsItemView newsHolder = (BaseNewsItemView)holder;
                    if(null != newsHolder.extraInfoHolder.containerView) {
                        newsHolder.extraInfoHolder.containerView.setVisibility(View.GONE);
                    }
                    if(null != newsHolder.coverImage) {
                        newsHolder.coverImage.setImageResource(rankIcons[rank]);
                    }
                    // The footer line uses INVISIBLE rather than GONE, so the row keeps the same
                    // height either way. It is hidden only when the previous item is a common
                    // split divider. At position 0 there is no previous item, so the line shows.
                    if(null != newsHolder.footerView && null != fragment) {
                        boolean showSlideLine = true;
                        if(position - 1 >= 0) {
                            OneNewsInfo newsInfo = fragment.getNewsInfoAt(position - 1);
                            if(null != newsInfo && newsInfo.displayType == DisplayType.DISPLAY_TYPE_SPLIT_COMMON) {
                                showSlideLine = false;
                            }
                        }
                        newsHolder.footerView.setVisibility(showSlideLine ? View.VISIBLE : View.INVISIBLE);
                    }
                    // Both the display type and the holder type must match before the cast. The
                    // bottom bar then shows only when the joke content itself is visible.
                    if(info.getRealDisplayType() == DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE
                            && holder instanceof RecommendedJokeItem.RecommendedJokeHolder) {
                        RecommendedJokeItem.RecommendedJokeHolder jokeHolder = (RecommendedJokeItem.RecommendedJokeHolder)holder;
                        if(jokeHolder.contentView.getVisibility() == View.VISIBLE) {
                            jokeHolder.bottomBar.setVisibility(View.VISIBLE);
                        } else {
                            jokeHolder.bottomBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View createView(Activity context, OneNewsInfo info, DisplayMode mode, ItemActionProvider actionProvider) {
        // With nothing wrapped there is no row to decorate, so null is returned.
        if(wrapped == null) return null;
        // The cast needs the wrapped strategy to produce a ListItemLayout; any other view type
        // throws here.
        ListItemLayout view = (ListItemLayout)wrapped.createView(context, info, mode, actionProvider);
        return new ListItemTopLayout(context).wrap(view);
    }
}
