/*
 * Builds a video news screen. On lazy init it sets NewsDataManager's page type to 2, wires a
 * CategoryTabBar and a CategoryViewManager into a NewsContainerLayout of video lists, and then
 * fills both from the subscribed categories. If no categories are cached, a CategoryUpdateTask
 * runs first and refreshCategories waits for it to complete. A RefreshTipTimer listener refreshes
 * news when the tip expires, but only while the host activity is resumed, and onDestroyView clears
 * it. closeVideoPage stops playback on the current page.
 */
package com.evrovan.toptennews.main.home;

import android.os.Bundle;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.data.CategoryDataManager;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.view.IndicatorView;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.category.categorybar.CategoryTabBar;
import com.evrovan.toptennews.category.categoryedit.view.CategoryViewManager;
import com.evrovan.toptennews.common.http.task.TaskRunner;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsdata.RecycleNewsCache;
import com.evrovan.toptennews.newslist.NewsContainerLayout;
import com.evrovan.toptennews.newslist.RefreshTipTimer;
import com.evrovan.toptennews.newslist.view.page.NewsListVideoPage;
import com.evrovan.toptennews.video.player.VideoPlayerController;
import com.evrovan.toptennews.welcome.startup.CategoryUpdateTask;

public class VideoFragment extends LazyFragment {

    private NewsContainerLayout newsContainer;

    private CategoryViewManager categoryView;

    private CategoryTabBar tabBar;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.layout_fragment_video);
        // The page type is set before initViews and loadData run.
        NewsDataManager.getInstance().setPageType(2);

        initViews();
        loadData();
    }

    @Override
    protected void onVisible(Bundle savedInstanceState) {

    }

    @Override
    protected void onInvisible(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        RefreshTipTimer.getInstance().setListener(null);
        super.onDestroyView();
    }

    private void loadData() {
        // With an empty category store, categories are refreshed only after the update task
        // completes; the success flag is ignored, so a failed update still triggers
        // refreshCategories.
        if (CategoryDataManager.getInstance().getCategoryCount() <= 0) {
            TaskRunner.getInstance().run(new CategoryUpdateTask(), new TaskRunner.Callback() {
                @Override
                public void onComplete(boolean success) {
                    refreshCategories();
                }
            });
        } else {
            refreshCategories();
        }
        // This runs right away, even while the category update is still pending.
        tabBar.setAnimationEnabled(true);

        RecycleNewsCache.getInstance().startTimer();
        RefreshTipTimer.getInstance().setListener(new RefreshTipTimer.TipListener() {
            @Override
            public void onTipExpired() {
                // Timer expiries while the activity is not resumed are skipped, not queued.
                if (baseActivity.getLifecycleState() == BaseActivity.LifecycleState.Resumed) {
                    newsContainer.refreshNews();
                }
            }
        });
    }

    @Override
    public void updateCategories(int startIndex, boolean isFromNewsListSwitcher) {

    }

    @Override
    public CategoryManager getCategoryManager() {
        // Creates the manager lazily if this is called before initViews has set it.
        if (categoryView == null) {
            categoryView = (CategoryViewManager) CategoryManager.newInstance();
        }
        return categoryView;
    }

    private void initViews() {
        tabBar = (CategoryTabBar) contentView.findViewById(R.id.category_tabar_video);
        tabBar.setIndicatorView((IndicatorView) contentView.findViewById(R.id.indicator_view));

        categoryView = (CategoryViewManager) CategoryManager.newInstance();
        // This looks up the same view as tabBar, so both references point to one CategoryTabBar.
        CategoryTabBar categoryTabBar = (CategoryTabBar) contentView.findViewById(R.id.category_tabar_video);
        // The manager is reset before the tab bar is attached and before newsContainer.init
        // receives it.
        categoryView.reset(0);
        categoryView.attachTabBar(categoryTabBar);
        categoryTabBar.setAnimationEnabled(true);

        newsContainer = (NewsContainerLayout) contentView.findViewById(R.id.news_container);
        newsContainer.init(categoryView, ListType.e_type_video);
    }

    private void refreshCategories() {
        CategoryItem[] categories = CategoryDataManager.getInstance().getCategories();
        // Null categories skip the loop, but pages are still reloaded and the tab bar refreshed.
        if (categories != null) {
            NewsDataManager newsDataManager = NewsDataManager.getInstance();
            for (CategoryItem category : categories) {
                // Only subscribed categories are added, each to the view manager and by name to
                // NewsDataManager, so the tabs and the data stay in step.
                if (category.isSubscribed()) {
                    categoryView.addCategory(category, false);
                    newsDataManager.addCategory(category.getName());
                }
            }
        }
        newsContainer.reloadPages();
        tabBar.refresh();
    }

    @Override
    public void closeVideoPage() {
        if (newsContainer != null) {
            try {
                // The cast throws when the current page is not a NewsListVideoPage; the empty
                // catch then leaves playback untouched.
                NewsListVideoPage currentNewsPage = (NewsListVideoPage) newsContainer.getCurrentView();
                if (currentNewsPage != null) {
                    currentNewsPage.stopPlay(true, VideoPlayerController.PauseReason.PageClose);
                }
            } catch (ClassCastException e) {

            }
        }
    }

    @Override
    protected void disableLazyInit() {
        lazyEnabled = true;
    }
}
