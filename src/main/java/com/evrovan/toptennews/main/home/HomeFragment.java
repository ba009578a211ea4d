/*
 * Home news page: it builds the category tab bar, the news container and an optional refresh
 * button, and loads subscribed categories into the category and news-data managers. It also starts
 * the location, cache and refresh-tip timers. Lazy loading is switched off, so LazyFragment runs
 * onInit, and with it initViews then initData, during onCreateView. initViews must come first
 * because initData and the callbacks it registers use categoryManager and newsContainer. Listeners
 * registered in initData are removed in onDestroyView, and onEvent codes drive the refresh
 * button's animation.
 */
package com.evrovan.toptennews.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.view.IndicatorView;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.category.CategoryTabState;
import com.evrovan.toptennews.category.categorybar.CategoryTabBar;
import com.evrovan.toptennews.category.categoryedit.view.CategoryEditActivity;
import com.evrovan.toptennews.common.async.task.BackgroundTask;
import com.evrovan.toptennews.common.ui.theme.NewsDataListener;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.location.LocationManager;
import com.evrovan.toptennews.main.RefreshImageButton;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsdata.RecycleNewsCache;
import com.evrovan.toptennews.newslist.NewsContainerLayout;
import com.evrovan.toptennews.newslist.RefreshTipTimer;
import com.evrovan.toptennews.newslist.NewTipCard;
import com.evrovan.toptennews.newslist.view.page.NewsListVideoPage;
import com.evrovan.toptennews.profile.ProfileActivity;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.video.player.VideoPlayerController;
import com.evrovan.toptennews.welcome.startup.CategoryTask;

public class HomeFragment extends LazyFragment implements NewsDataListener {
  private CategoryManager categoryManager;
  private CategoryTabBar categoryTabBar;
  private NewsContainerLayout newsContainer;
  private NewTipCard newsListManager;
  private RefreshImageButton refreshButton;
  private final static String TAG = ProfileActivity.class.getSimpleName();
  private static long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
  

  @Override
  protected void onInit(@Nullable Bundle bundle) {
    setContentView(R.layout.fragment_homepage);
    initViews();
    initData();
  }

  @Override
  public void onDestroyView() {
    // Clears the refresh-tip listener and the theme registration set up in initData, so the
    // destroyed view is not called back.
    RefreshTipTimer.getInstance().setListener(null);
    ThemeUtils.unregister(this);
    super.onDestroyView();
  }

  @Override
  protected void onVisible(@Nullable Bundle savedInstanceState) {
  }

  @Override
  protected void onInvisible(@Nullable Bundle savedInstanceState) {
  }

  @Override
  protected void disableLazyInit() {
    // Keeps LazyFragment from deferring onInit, so the home content is always built when the view
    // is created.
    lazyEnabled = false;
  }

  private void initViews() {
    categoryTabBar = (CategoryTabBar) contentView.findViewById(R.id.category_tabar);
    IndicatorView indicatorView = (IndicatorView) contentView.findViewById(R.id.indicator_view);
    categoryTabBar.setIndicatorView(indicatorView);
    contentView.findViewById(R.id.category_edit_button_wrapper)
               .setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                   // Any playing video is stopped before the category editor opens; request code 1
                   // tags the editor's result for the activity.
                   closeVideoPage();
                   Intent intent = new Intent(baseActivity, CategoryEditActivity.class);
                   baseActivity.startActivityForResult(intent, 1);
                   baseActivity.overridePendingTransition(R.anim.activity_alpha_in, 0);
                   SeNewsApplication.setDebugMode(false);
                   if (newsListManager != null) {
                     newsListManager.hideNewTip(true);
                     newsListManager.hideStars();
                   }
                 }
               });
    // Instance 1 is reset with reset(0) before the tab bar is bound and before newsContainer.init
    // reads it back through getCategoryManager.
    categoryManager = CategoryManager.getInstance(1);
    categoryManager.reset(0);
    CategoryTabBar categoryTabBar = (CategoryTabBar) contentView.findViewById(R.id.category_tabar);
    categoryManager.bindTabBar(categoryTabBar);
    categoryTabBar.setInitialized(true);
    newsContainer = (NewsContainerLayout) contentView.findViewById(R.id.news_container);
    newsContainer.init(getCategoryManager(), ListType.e_type_main);
    newsContainer.setOwnerFragmentId("main");
    initExtraPage();

    // Without the REFRESH_BTN cloud switch, refreshButton stays null, which is why onEvent checks
    // it before each use.
    if (CloudConfig.isEnabled(ConfigKey.REFRESH_BTN)) {
      refreshButton = (RefreshImageButton) contentView.findViewById(R.id.refresh_right_bottom_btn);
      refreshButton.setVisibility(View.VISIBLE);
      refreshButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          newsContainer.refreshCurrentPage();
          AnalyticsReporter.reportClickRefreshRbBtn();
        }
      });
    }
  }

  private void initData() {
    // With no cached categories, CategoryTask runs in the background and applyCategories is called
    // when it finishes, whether or not it succeeded; otherwise categories are applied right away.
    if (LocalCityManager.getInstance().getCategoryCount() <= 0) {
      BackgroundTask.getInstance().execute(new CategoryTask(), new BackgroundTask.Callback() {
        @Override
        public void onFinished(boolean isSucceeded) {
          applyCategories();
        }
      });
    } else {
      applyCategories();
    }
    // 获取地理位置
    LocationManager.getInstance(baseActivity).requestLocation();
    LocationManager.init(baseActivity);
    RecycleNewsCache.getInstance().startTimer();
    // News is refreshed on tip expiry only while the host activity is resumed, so a tip that
    // expires while the activity is in the background does nothing.
    RefreshTipTimer.getInstance().setListener(new RefreshTipTimer.TipListener() {
      @Override
      public void onTipExpired() {
        if (baseActivity.getLifecycleState() == BaseActivity.LifecycleState.Resumed) {
          newsContainer.refreshNews();
        }
      }
    });
    ConfigManager.getInstance().setInt(ConfigManager.ConfigItem.Conf_List_Scroll_Times, 0);
    // Theme changes come back through refreshStatusBar.
    ThemeUtils.register(this);
  }

  @Override
  public void closeVideoPage() {
    // Only a video category can hold a NewsListVideoPage; if the current view is some other page,
    // the cast fails and the exception is ignored, so nothing is stopped.
    if (categoryManager != null
        && categoryManager.isVideoCategory()) {
      try {
        NewsListVideoPage curPage = (NewsListVideoPage) newsContainer.getCurrentView();
        if (curPage != null) {
          curPage.stopPlay(true, VideoPlayerController.PauseReason.PageClose);
        }
      } catch (ClassCastException e) {
      }
    }
  }

  private void applyCategories() {
    // Adds every subscribed item, including the first, to both the tab categories and the news
    // data manager; a null array adds nothing, but the container is still notified and the state
    // saved.
    CategoryItem[] channels = LocalCityManager.getInstance().getCategories();
    if (channels != null) {
      final NewsDataManager newsDataManager = NewsDataManager.getInstance();
      for (CategoryItem item : channels) {
        if (item.isSubscribed()) {
          categoryManager.addCategory(item, false);
          newsDataManager.addCategory(item.getName());
        }
      }
    }
    newsContainer.notifyCategoriesChanged();
    SeNewsApplication.saveCategoryState(categoryManager.getCurrentCategory(), categoryManager.getCurrentIndex());
    updateVideoTab();
  }

  public void reloadCategories(int cityid, boolean needToSelectChannel) {
    // reset
    categoryManager.clear(true);
    CategoryTabState.getInstance().reset();
    // apply items, the first one is skipped
    CategoryItem[] channels = LocalCityManager.getInstance().getCategories();
    // Unlike applyCategories, index 0 is never added even when subscribed: for [A subscribed, B
    // subscribed, C unsubscribed] this adds only B.
    for (int i = 0, j = channels.length; i < j; i++) {
      CategoryItem item = channels[i];
      if (item.isSubscribed() && i != 0) {
        categoryManager.addCategory(item, false);
        NewsDataManager.getInstance().addCategory(item.getName());
      }
    }
    newsContainer.notifyCategoriesChanged();
    // A non-zero cityid or an explicit request selects that category; otherwise the current
    // category and index are saved as they stand.
    if (cityid != 0 || needToSelectChannel) {
      categoryManager.selectCategory(cityid);
    } else {
      SeNewsApplication.saveCategoryState(categoryManager.getCurrentCategory(), categoryManager.getCurrentIndex());
    }
    updateVideoTab();
  }

  private void updateVideoTab() {
    // Only ever marks the video tab visible, and only when the tab bar has a video tab item; it
    // never hides it here.
    if (categoryTabBar != null && categoryTabBar.getVideoTabItem() != null) {
      CategoryTabState.getInstance().setVideoTabVisible(true);
    }
  }

  /* 调试相关 */
  void initExtraPage() {
    // The debug tip card is created once, and only in debug mode; otherwise newsListManager stays
    // null and the edit button skips it.
    if (SeNewsApplication.isDebugMode() && newsListManager == null) {
      newsListManager = new NewTipCard();
      newsListManager.attach(baseActivity, contentView);
    }
  }

  /* 刷新数据 */
  @Override
  public void refreshNews() {
    newsContainer.refreshNews();
  }

  /* 获取分类列表 */
  @Override
  public CategoryManager getCategoryManager() {
    return categoryManager;
  }

  @Override
  public void updateCategories(int cityid, boolean needToSelectChannel) {
    reloadCategories(cityid, needToSelectChannel);
  }

  @Override
  public void refresh() {
    // newsContainer is null until onInit has run, so a refresh before that is ignored.
    if (newsContainer != null) {
      newsContainer.refreshCurrentPage();
    }
  }

  @Override
  public void refreshStatusBar() {
    // Re-themes the whole window, not just this fragment, then forces the tab bar and its current
    // item to redraw and re-measure for the new theme.
    ThemeUtils.applyTheme(baseActivity.getWindow().getDecorView().getRootView());
    CategoryTabBar tab = (CategoryTabBar) contentView.findViewById(R.id.category_tabar);
    tab.invalidate();
    tab.requestLayout();
    if (tab.getCurrentItem() != null) {
      tab.getCurrentItem().invalidate();
    }
  }

  @Override
  public void onSystemUiChanged() {
  }

  @Override
  public void onEvent(int event, Object object) {
    // Event 1 starts the refresh animation, 2 stops it and 3 sets its alpha from object, which
    // must be an Integer for the unboxing cast; other codes are ignored.
    if (event == 1) {
      if (refreshButton != null) {
        refreshButton.startRefreshAnimation();
      }
    } else if (event == 2) {
      if (refreshButton != null) {
        refreshButton.stopRefreshAnimation();
      }
    } else if (event == 3) {
      if (refreshButton != null) {
        refreshButton.adjustAlpha((int) object);
      }
    }
  }
  
}
