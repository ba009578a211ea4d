package com.evrovan.toptennews.category.categorybar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.ui.view.IndicatorView;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;

/**
 * A scrolling row with one tab per category of its CategoryManager. A tab click selects the
 * category; the indicator view slides under the current tab.
 */
public class CategoryTabBar extends HorizontalScrollView {
    private final LinearLayout tabs;
    private CategoryManager manager;
    private IndicatorView indicator;
    private boolean initialized;
    private boolean animationEnabled;

    public CategoryTabBar(Context context) {
        this(context, null);
    }

    public CategoryTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCategoryManager(CategoryManager manager) {
        this.manager = manager;
        refresh();
    }

    public void setIndicatorView(IndicatorView indicator) {
        this.indicator = indicator;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /** Rebuilds the tabs from the manager's categories. */
    public void refresh() {
        tabs.removeAllViews();
        if (manager == null) {
            return;
        }
        for (int i = 0; i < manager.getCategoryCount(); i++) {
            tabs.addView(createTab(manager.getCategory(i), i));
        }
        setCurrentTab(manager.getCurrentIndex());
    }

    private TextView createTab(CategoryItem category, final int index) {
        TextView tab = new TextView(getContext());
        tab.setText(category.getTitle());
        tab.setTag(category.getName());
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setMinHeight(padding * 4);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager != null) {
                    manager.selectCategory(index);
                }
            }
        });
        return tab;
    }

    /** Marks the tab at index as current, scrolls it into view and moves the indicator. */
    public void setCurrentTab(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == index);
            // the current tab is red; the others take the theme's tab colour, also after a switch
            tab.setTag(R.id.skin_attrs, null);
            if (i == index) {
                tab.setTextColor(getResources().getColor(R.color.category_tab_text_selected));
            } else {
                ThemeUtils.setSkinAttr(tab, "COLOR_CATEGORY_TAB");
            }
        }
        final View current = getCurrentItem();
        if (current != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    moveIndicator(current);
                }
            });
        }
    }

    private void moveIndicator(View tab) {
        // Centres the tab as far as the row can scroll.
        int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        target = Math.max(0, Math.min(target, tabs.getWidth() - getWidth()));
        if (animationEnabled) {
            smoothScrollTo(target, 0);
        } else {
            scrollTo(target, 0);
        }
        if (indicator != null) {
            indicator.setIndicator(tab.getLeft() - target, tab.getWidth());
        }
    }

    /** The tab of the current category, or null while there is none. */
    public View getCurrentItem() {
        if (manager == null) {
            return null;
        }
        int index = manager.getCurrentIndex();
        return index < tabs.getChildCount() ? tabs.getChildAt(index) : null;
    }

    /** The tab of the video category, or null when it is not shown. */
    public View getVideoTabItem() {
        return tabs.findViewWithTag("视频");
    }
}
