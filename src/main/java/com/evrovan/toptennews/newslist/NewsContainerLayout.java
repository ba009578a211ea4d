package com.evrovan.toptennews.newslist;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.model.RefreshListEvent;
import com.evrovan.toptennews.newslist.view.page.NewsListBasePage;
import com.evrovan.toptennews.newslist.view.page.NewsListPageFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The swipeable news pages of one tab, one page per category of its CategoryManager. Swiping
 * selects the category, and selecting a category (e.g. on the tab bar) shows its page. A page
 * that becomes current is told so and starts its first load.
 */
public class NewsContainerLayout extends FrameLayout
        implements NewsPagerAdapter.PagerSource, CategoryManager.OnCategoryChangeListener {
    private final ViewPager viewPager;
    private final NewsPagerAdapter pagerAdapter;
    /** Live pages and the category name each one shows. */
    private final Map<NewsListBasePage, String> pages = new HashMap<>();
    private final List<NewsListBasePage> stalePages = new ArrayList<>();
    private CategoryManager categoryManager;
    private ListType listType;
    private NewsListBasePage currentPage;

    public NewsContainerLayout(Context context) {
        this(context, null);
    }

    public NewsContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pagerAdapter = new NewsPagerAdapter(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (categoryManager != null) {
                    categoryManager.selectCategory(position);
                }
                updateCurrentPage();
            }
        });
    }

    public void init(CategoryManager manager, ListType type) {
        if (categoryManager != null) {
            categoryManager.removeListener(this);
        }
        categoryManager = manager;
        listType = type;
        manager.addListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(manager.getCurrentIndex(), false);
    }

    /**
     * Gives the pager an id that stays the same for the same owner, so the pager's state comes
     * back after the activity is recreated and the home and video tabs do not share it.
     */
    public void setOwnerFragmentId(String ownerId) {
        viewPager.setId(("news_pager_" + ownerId).hashCode() & 0x7fffffff);
    }

    /** The category list changed: pages follow it and the current category is shown. */
    public void notifyCategoriesChanged() {
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(categoryManager.getCurrentIndex(), false);
        updateCurrentPage();
    }

    /** Like notifyCategoriesChanged, but every page is built anew. */
    public void reloadPages() {
        stalePages.addAll(pages.keySet());
        notifyCategoriesChanged();
    }

    public View getCurrentView() {
        return currentPage;
    }

    /** Back to the top of the current page and refreshing it, as the user would. */
    public void refreshCurrentPage() {
        if (currentPage != null) {
            currentPage.backToTop();
        }
    }

    /** Asks the current page for the newest news without moving the list. */
    public void refreshNews() {
        if (currentPage != null) {
            currentPage.refreshData();
        }
    }

    /** The list's "update position" row was tapped: the shown tab's current page refreshes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(RefreshListEvent event) {
        if (isShown()) {
            refreshCurrentPage();
        }
    }

    /** Only a shown container hears of the (process-wide) manager's changes and the bus's events. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (categoryManager != null) {
            categoryManager.addListener(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (categoryManager != null) {
            categoryManager.removeListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCategoryChanged(int index, CategoryItem category) {
        // The category a user switches to is the current one, e.g. for the unlike dialog's list.
        SeNewsApplication.saveCategoryState(category.getName(), index);
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
    }

    private void updateCurrentPage() {
        CategoryItem item = categoryManager == null ? null : categoryManager.getCategory(viewPager.getCurrentItem());
        NewsListBasePage page = item == null ? null : findPage(item.getName());
        if (page == currentPage) {
            return;
        }
        if (currentPage != null) {
            currentPage.onPageVisibilityChanged(false);
        }
        currentPage = page;
        if (page != null) {
            page.onPageVisibilityChanged(true);
            page.preloadIfNeeded();
        }
    }

    private NewsListBasePage findPage(String name) {
        for (Map.Entry<NewsListBasePage, String> entry : pages.entrySet()) {
            if (entry.getValue().equals(name) && !stalePages.contains(entry.getKey())) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public int getPageCount() {
        return categoryManager == null ? 0 : categoryManager.getCategoryCount();
    }

    @Override
    public View createPage(ViewGroup container, int position) {
        CategoryItem item = categoryManager.getCategory(position);
        NewsListBasePage page = NewsListPageFactory.createPage(getContext(), item.getName());
        page.setPageType(listType == ListType.e_type_video ? CategoryManager.PAGE_VIDEO : CategoryManager.PAGE_HOME);
        container.addView(page);
        page.setup((Activity) getContext(), item, listType);
        pages.put(page, item.getName());
        ThemeUtils.register(page);
        if (position == viewPager.getCurrentItem()) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateCurrentPage();
                }
            });
        }
        return page;
    }

    @Override
    public void destroyPage(ViewGroup container, int position, Object object) {
        NewsListBasePage page = (NewsListBasePage) object;
        container.removeView(page);
        pages.remove(page);
        stalePages.remove(page);
        ThemeUtils.unregister(page);
        page.recycle();
        if (page == currentPage) {
            currentPage = null;
        }
    }

    /** A page keeps its place while its category is still shown, at the category's index. */
    @Override
    public int getItemPosition(Object object) {
        String name = pages.get(object);
        if (name == null || stalePages.contains(object)) {
            return PagerAdapter.POSITION_NONE;
        }
        int index = categoryManager.indexOf(name);
        return index < 0 ? PagerAdapter.POSITION_NONE : index;
    }
}
