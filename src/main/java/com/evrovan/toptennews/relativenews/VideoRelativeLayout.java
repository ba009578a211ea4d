/*
 * Shows related videos as reusable rows, binding at most MAX_VISIBLE_ITEMS rows at first and
 * adding a "more" view when the list is longer. Tapping the more view binds the remaining items.
 * setNewsList, addMoreButton and showRemainingItems share newsList, clickListener, shownCount and
 * expanded. Each row's strategy follows the item's display type. expanded stays true across
 * setNewsList calls until resetExpanded is called; while it is true a new list gets only its first
 * rows and no more view, so call resetExpanded before setting a fresh list.
 */
package com.evrovan.toptennews.relativenews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class VideoRelativeLayout extends LinearLayout {
    /**
     * For example, with 12 items, rows 0–7 are bound, shownCount becomes 8, the more view is
     * added, and 4 items wait.
     */
    private static int MAX_VISIBLE_ITEMS = 8;
    
    private LinearLayout newsContainer;
    private TextView relativeLabelText;
    /**
     * The more view sits in newsContainer after the rows; the field is kept so the view can be
     * removed before another is added.
     */
    private View moreView; 
    private NewsListAdapterHelper clickListener;
    private List<OneNewsInfo> newsList;
    private boolean expanded;
    /**
     * Number of rows bound by the last setNewsList call; showRemainingItems resumes from this
     * index.
     */
    private int shownCount = 0;
    
    public VideoRelativeLayout(Context context) {
        super(context);
    }
    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        newsContainer = (LinearLayout) findViewById(R.id.news_container);
        relativeLabelText = (TextView) findViewById(R.id.relative_label_text);
    }
    
    public void setNewsList(List<OneNewsInfo> list, final NewsListAdapterHelper clickListener) {
        if (list == null || list.size() <= 0) {
            removeAllViews();
            return;
        }
        
        // Same reuse rule as the plain related list. Clearing here also removes a more view, since
        // it is a child of the same container.
        if (this.newsList != null && this.newsList.size() != list.size()) {
            removeAllViews();
        }
        this.newsList = list;
        this.clickListener = clickListener;
        // The count is reset on each pass so row indexes start again at 0.
        shownCount = 0;
        for (final OneNewsInfo item : newsList) {
            // The loop stops at the first item past the limit, so addMoreButton runs at most once
            // per pass. Lists of eight items or fewer get no more view.
            if (shownCount < MAX_VISIBLE_ITEMS) {
                bindNewsItem(item, clickListener, shownCount, newsList.size());
                ++shownCount;
            } else {
                addMoreButton();
                break;
            }
        }        
    }
    
    private void addMoreButton() {
        // The previous more view is dropped before a new one is inflated, so repeated setNewsList
        // calls do not stack several of them.
        newsContainer.removeView(moreView);
        if (!expanded) {
            // The view is inflated with no parent, which is why layout params with vertical
            // margins are built here.
            moreView = LayoutInflater.from(getContext()).inflate(R.layout.video_relative_more, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.video_relative_more_item_margin);
            params.setMargins(0, margin, 0, margin);
            newsContainer.addView(moreView, params);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // expanded is set before binding and stays true until resetExpanded, which
                    // stops addMoreButton from adding the view again.
                    expanded = true;
                    // The more view is removed first, so the remaining rows are placed directly
                    // after the last bound row at indexes shownCount and up.
                    newsContainer.removeView(moreView);
                    showRemainingItems();
                }
            });
        }
    }
    
    private void showRemainingItems() {
        // Continuing the 12-item example: indexes 8 to 11 are bound with size 12, so index 11
        // hides its footer.
        for (int idx = shownCount; idx < newsList.size(); ++idx) {
            bindNewsItem(newsList.get(idx), clickListener, idx, newsList.size());
        }
    }
    
    private void bindNewsItem(final OneNewsInfo item, final NewsListAdapterHelper clickListener, final int idx, final int size) {
        if (item == null || newsContainer == null) {
            return;
        }
        BaseNewsItemView holder = null;
        View itemView = null;
        try {
            View view = newsContainer.getChildAt(idx);
            if (view.getTag(R.id.view_holder) instanceof BaseNewsItemView) {
                itemView = view;
            }
            holder = (BaseNewsItemView) itemView.getTag(R.id.view_holder);
        } catch (Exception ignore) {}
        
        final ItemStrategy strategy = ItemStrategyManager.getInstance().getStrategy(
                item.displayType, DisplayMode.wrapper_none);
        if (itemView == null) {
            itemView = strategy.createView((Activity) getContext(), item, DisplayMode.wrapper_none,
                   null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                   ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setTag(R.id.news_list_item_parent_view, true);
            newsContainer.addView(itemView, idx, params);
            // 设置列表背景
            itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.skin_light_comment_list_item_bg));
            ThemeUtils.setSkinAttr(itemView, "DRAW_COMMENT_LIST_ITEM_BK");

            holder = (BaseNewsItemView) itemView.getTag(R.id.view_holder);
        }
        if (holder != null) {
            // 添加字体换肤
            if (holder.stateTextView != null) {
                // 设置标题字体,根据字体变换功能修改
                holder.stateTextView.setTextColor(getResources().getColorStateList(R.color.skin_light_relative_news_list_title_text_color));

                if (holder.stateTextView instanceof FontSizeAdjustable) {
                    ((FontSizeAdjustable) holder.stateTextView).setFontType(
                            ThemeColor.FONT_RELATIVE_NEWSLIST_TITLE);
                }

                ThemeUtils.setSkinAttr(holder.stateTextView, "COLOR_RELATIVE_NEWSLIST_TITLE");
                ThemeUtils.setSkinAttr(holder.stateTextView, "FONT_RELATIVE_NEWSLIST_TITLE");
            }

            // Ban按钮
            holder.setBanButtonVisibility(View.GONE);
            // Only three-picture and one-big-picture rows show the extra bar; every other type
            // hides it.
            if (item.displayType == DisplayType.DISPLAY_TYPE_TREEPIC
                    || item.displayType == DisplayType.DISPLAY_TYPE_ONEBIGPIC) {
                holder.setExtraBarVisible(true);
            } else {
                holder.setExtraBarVisible(false);
            }

            strategy.bindView(itemView, 0, item, null, true, DisplayMode.wrapper_none, null, null, null);
            itemView.setTag(R.id.news_list_item_tag_info, item);

            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    AnalyticsReporter.reportClickRelativeNews(item);
                    // This uses the helper passed in for this binding, which setNewsList also
                    // stores in the field.
                    clickListener.getUpClickListener().onClick(view);
                }
            });

            View footerView = holder.footerView;
            if (footerView != null) {
                // The last row of the whole list hides its divider. Before expansion, row 7 is not
                // last when more items exist, so it keeps its divider.
                if(idx == size - 1) {
                    footerView.setVisibility(View.GONE);
                } else {
                    MarginLayoutParams params = (MarginLayoutParams) footerView.getLayoutParams();
                    params.leftMargin = params.rightMargin = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.comment_list_item_padding);
                }
            }

            holder.setBanButtonVisibility(View.INVISIBLE);
        }
    }
    
    public void setRelatvieNewsText(String txt) {
        if (relativeLabelText != null) {
            relativeLabelText.setText(txt);
        }
    }
    
    /**
     * Call this before binding a new list so a long list gets its more view back.
     */
    public void resetExpanded() {
        this.expanded = false;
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
