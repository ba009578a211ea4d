package com.evrovan.toptennews.category;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.category.categorybar.CategoryTabBar;
import com.evrovan.toptennews.category.categoryedit.view.CategoryViewManager;
import com.evrovan.toptennews.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories shown as tabs on one page (1 home, 2 video) and which of them is current.
 */
public class CategoryManager {
    public static final int PAGE_HOME = 1;
    public static final int PAGE_VIDEO = 2;
    private static final String DEFAULT_CATEGORY = "推荐";

    private static final SparseArray<CategoryManager> managers = new SparseArray<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told when another category becomes current, e.g. to show its list. */
    public interface OnCategoryChangeListener {
        void onCategoryChanged(int index, CategoryItem category);
    }

    private final List<CategoryItem> categories = new ArrayList<>();
    private final List<OnCategoryChangeListener> listeners = new ArrayList<>();
    private int currentIndex;
    /** Name to select again once it is added back after clear(true); null when none. */
    private String pendingName;
    private CategoryTabBar tabBar;

    /** The home page's manager. */
    public static CategoryManager getInstance() {
        return getInstance(PAGE_HOME);
    }

    public static synchronized CategoryManager getInstance(int pageType) {
        CategoryManager manager = managers.get(pageType);
        if (manager == null) {
            manager = pageType == PAGE_VIDEO ? new CategoryViewManager() : new CategoryManager();
            managers.put(pageType, manager);
        }
        return manager;
    }

    public static CategoryManager getDefault() {
        return getInstance(PAGE_HOME);
    }

    /** The manager of that page, or null when the page has none yet. */
    public static synchronized CategoryManager forPageType(int pageType) {
        return managers.get(pageType);
    }

    /** A fresh manager for the video page, which replaces the page's former one. */
    public static synchronized CategoryManager newInstance() {
        CategoryManager manager = new CategoryViewManager();
        managers.put(PAGE_VIDEO, manager);
        return manager;
    }

    /** Drops every category and makes the one at index current once it exists. */
    public synchronized void reset(int index) {
        categories.clear();
        pendingName = null;
        currentIndex = Math.max(index, 0);
        refreshTabs();
    }

    /**
     * Drops the categories. With keepCurrent the first, fixed category stays (a reload adds back all
     * but the first) and the current category stays current when it is added again; otherwise every
     * category goes and the first one added becomes current.
     */
    public synchronized void clear(boolean keepCurrent) {
        pendingName = keepCurrent ? getCurrentCategory() : null;
        CategoryItem first = keepCurrent && !categories.isEmpty() ? categories.get(0) : null;
        categories.clear();
        if (first != null) {
            categories.add(first);
        }
        currentIndex = 0;
        refreshTabs();
    }

    /** Adds a category that is not shown yet; select makes it the current one. */
    public void addCategory(CategoryItem item, boolean select) {
        synchronized (this) {
            if (item == null || indexOf(item.getName()) >= 0) {
                return;
            }
            categories.add(item);
            if (item.getName().equals(pendingName)) {
                currentIndex = categories.size() - 1;
                pendingName = null;
            }
            refreshTabs();
        }
        if (select) {
            selectCategory(categories.size() - 1);
        }
    }

    /** Makes the category at index current; an index outside the list changes nothing. */
    public void selectCategory(int index) {
        CategoryItem selected;
        List<OnCategoryChangeListener> targets;
        synchronized (this) {
            if (index < 0 || index >= categories.size()) {
                return;
            }
            boolean changed = index != currentIndex;
            currentIndex = index;
            pendingName = null;
            if (tabBar != null) {
                tabBar.setCurrentTab(index);
            }
            if (!changed) {
                return;
            }
            selected = categories.get(index);
            targets = new ArrayList<>(listeners);
        }
        for (OnCategoryChangeListener listener : targets) {
            listener.onCategoryChanged(index, selected);
        }
    }

    public synchronized void addListener(OnCategoryChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnCategoryChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized int getCategoryCount() {
        return categories.size();
    }

    public synchronized CategoryItem getCategory(int index) {
        return index >= 0 && index < categories.size() ? categories.get(index) : null;
    }

    public synchronized int indexOf(String name) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** A shown category, else any home category of that name, else null. */
    public synchronized CategoryItem findCategory(String name) {
        int index = indexOf(name);
        return index >= 0 ? categories.get(index) : LocalCityManager.getInstance().findCategory(name);
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    /** Name of the current category; the default category while none is shown. */
    public synchronized String getCurrentCategory() {
        CategoryItem current = getCategory(currentIndex);
        return current != null ? current.getName() : getDefaultCategoryName();
    }

    public String getCurrentName() {
        return getCurrentCategory();
    }

    public synchronized boolean isVideoCategory() {
        return getCurrentCategory().contains("视频");
    }

    /** The first category shown, which a page opens on. */
    public synchronized String getDefaultCategoryName() {
        return categories.isEmpty() ? DEFAULT_CATEGORY : categories.get(0).getName();
    }

    /** The key (name) news of the default category is kept under. */
    public String getDefaultCategoryId() {
        return getDefaultCategoryName();
    }

    /** Reports a refresh of the big-picture video list to the analytics SDK. */
    public void reportBigVideo() {
        Context context = CommonUtils.getContext();
        if (context != null) {
            MobclickAgent.onEvent(context, "big_video_refresh", getCurrentCategory());
        }
    }

    /** Shows these categories on the tab bar; a tab click selects its category. */
    public void bindTabBar(CategoryTabBar bar) {
        synchronized (this) {
            tabBar = bar;
        }
        bar.setCategoryManager(this);
    }

    /** Redraws the tab bar bound when it runs, once on its thread, however many changes come before. */
    private void refreshTabs() {
        if (tabBar != null) {
            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler.post(refreshRunnable);
        }
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            CategoryTabBar bar;
            synchronized (CategoryManager.this) {
                bar = tabBar;
            }
            bar.refresh();
        }
    };
}
