/*
 * Shows a list of related news items as rows in a vertical container. Rows are reused by position,
 * and a new row is created with the no-picture item strategy whenever a slot is empty. setNewsList
 * drives the flow: it clears the rows when the list is empty or its size changed, then calls
 * bindNewsItem for each item with its index and the total count. bindNewsItem styles the row title
 * for skinning, binds the item, wires a click that reports analytics and then forwards to the
 * helper, and hides the divider on the last row. The child views are looked up in onFinishInflate,
 * so any binding before then returns early.
 */
package com.evrovan.toptennews.relativenews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.theme.FontSizeAdjustable;
import com.evrovan.toptennews.common.ui.theme.ThemeColor;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategy;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategyManager;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import java.util.List;

public class RelativeNewsLayout extends LinearLayout {
    
    private LinearLayout newsContainer;
    private TextView relativeLabelText;
    private List<OneNewsInfo> newsList;

    public RelativeNewsLayout(Context context) {
        super(context);
    }
    public RelativeNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        newsContainer = (LinearLayout) findViewById(R.id.news_container);
        relativeLabelText = (TextView) findViewById(R.id.relative_label_text);
    }
    
    /**
     * If the new list has the same size as the previous one, the existing rows are rebound in
     * place. A size change, such as 5 items followed by 3, clears all rows first so no extra rows
     * are left. On the first call newsList is null, so nothing is cleared.
     */
    public void setNewsList(List<OneNewsInfo> list, final NewsListAdapterHelper clickListener) {
        if (list != null && list.size() > 0) {
            if (newsList != null && newsList.size() != list.size()) {
                removeAllViews();
            }
            newsList = list;
            int idx = 0;
            for (final OneNewsInfo item : newsList) {
                bindNewsItem(item, clickListener, idx, newsList.size());
                ++idx;
            }
        } else {
            // A null or empty list clears the rows but keeps the old newsList, so the next list is
            // compared against that old size.
            removeAllViews();
        }
    }
    
    private void bindNewsItem(final OneNewsInfo item, final NewsListAdapterHelper clickListener, final int idx, final int size) {
        if (item == null || newsContainer == null) {
            return;
        }
        BaseNewsItemView holder = null;
        View itemView = null;
        try {
            // getChildAt returns null past the last child. The resulting exception, and the one
            // thrown when a child has no BaseNewsItemView tag, are both swallowed, leaving
            // itemView null so a fresh row is built below.
            View view = newsContainer.getChildAt(idx);
            if (view.getTag(R.id.view_holder) instanceof BaseNewsItemView) {
                itemView = view;
            }
            holder = (BaseNewsItemView) itemView.getTag(R.id.view_holder);
        } catch (Exception ignore) {}
        
        // The no-picture strategy is used for every item, whatever the item's own display type.
        final ItemStrategy strategy = ItemStrategyManager.getInstance().getStrategy(
                DisplayType.DISPLAY_TYPE_NOPIC, DisplayMode.wrapper_none);
        if (itemView == null) {
            itemView = strategy.createView((Activity) getContext(), item, DisplayMode.wrapper_none,
                   null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                   ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setTag(R.id.news_list_item_parent_view, true);
            // Inserting at idx keeps the rows in the same order as the list.
            newsContainer.addView(itemView, idx, params);
            // 设置列表背景
            itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.skin_light_comment_list_item_bg));
            ThemeUtils.setSkinAttr(itemView, "DRAW_COMMENT_LIST_ITEM_BK");

            // The holder is read from the new row's view_holder tag; if that tag is missing, the
            // row is added but never bound or given a click handler.
            holder = (BaseNewsItemView) itemView.getTag(R.id.view_holder);
        }
        if (holder != null) {
            // 添加字体换肤
            if (holder.stateTextView != null) {
                // 设置标题字体,根据字体变换功能修改
                holder.stateTextView.setTextColor(getResources().getColorStateList(
                        R.color.skin_light_relative_news_list_title_text_color));

                if (holder.stateTextView instanceof FontSizeAdjustable) {
                    ((FontSizeAdjustable) holder.stateTextView)
                            .setFontType(ThemeColor.FONT_RELATIVE_NEWSLIST_TITLE);
                }

                ThemeUtils.setSkinAttr(holder.stateTextView, "COLOR_RELATIVE_NEWSLIST_TITLE");
                ThemeUtils.setSkinAttr(holder.stateTextView, "FONT_RELATIVE_NEWSLIST_TITLE");
            }

            // Ban按钮
            holder.setBanButtonVisibility(View.GONE);
            // Related rows never show the extra bar.
            holder.setExtraBarVisible(false);

            // Binding happens after the title styling above, with position 0 and no wrapper.
            strategy.bindView(itemView, 0, item, null, true, DisplayMode.wrapper_none, null, null, null);
            itemView.setTag(R.id.news_list_item_tag_info, item);

            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    AnalyticsReporter.reportClickRelativeNews(item);
                    // The click is counted in analytics first, then passed with the clicked row to
                    // the helper's up-click listener.
                    clickListener.getUpClickListener().onClick(view);
                }
            });

            View footerView = holder.footerView;
            if (footerView != null) {
                // Only the last row (idx == size - 1) hides its footer divider; every other row
                // gets side margins on its footer.
                if(idx == size - 1) {
                    footerView.setVisibility(View.GONE);
                } else {
                    MarginLayoutParams params = (MarginLayoutParams) footerView.getLayoutParams();
                    params.leftMargin = params.rightMargin = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.comment_list_item_padding);
                }
            }

            // The ban button ends up INVISIBLE, so it still takes its layout space but is not
            // drawn.
            holder.setBanButtonVisibility(View.INVISIBLE);
        }
    }

    public void setRelatvieNewsText(String txt) {
        if (relativeLabelText != null) {
            relativeLabelText.setText(txt);
        }
    }
    
    @Override
    public void removeAllViews() {
        if (newsContainer != null && newsContainer.getChildCount() > 0) {
            newsContainer.removeAllViewsInLayout();            
            newsContainer.requestLayout();
            newsContainer.invalidate();
        }
    }
}
