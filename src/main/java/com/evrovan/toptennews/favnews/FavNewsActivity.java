/*
 * Screen that lists favorited news in one NewsListFavPage set up for the favorites list type.
 * onCreate builds the page, loads its data, registers the page for theme changes and registers the
 * activity with the EventBus; onDestroy undoes both registrations. The activity is also the page's
 * ListDataSource and FlagSupplier: it hands out a NewsListAdapterHelper for the favorites type and
 * always reports ready. Its event handlers run on the main thread. List-type, refresh and news-tab
 * events reload the page, and a FavEditEvent switches the page's edit mode.
 */
package com.evrovan.toptennews.favnews;

import android.os.Bundle;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.list.ListDataSource;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.model.ActivityTypeEvent;
import com.evrovan.toptennews.model.FavEditEvent;
import com.evrovan.toptennews.model.NewsTabEvent;
import com.evrovan.toptennews.model.RefreshEvent;
import com.evrovan.toptennews.newslist.FlagSupplier;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.newslist.view.page.NewsListFavPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavNewsActivity extends DetailActivity implements ListDataSource,
    FlagSupplier {
  NewsListFavPage favPage;

  @Override
  protected boolean isSlidable() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fav_news);
    ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
    favPage = (NewsListFavPage) findViewById(R.id.news_list_fav_page);
    // A local placeholder category with zero and empty-string fields; the page's list behavior
    // comes from the ListType.e_type_fav passed with it.
    CategoryItem categoryItem = new CategoryItem("__收藏__", 0, "", "", "");
    favPage.setup(this, categoryItem, ListType.e_type_fav);
    favPage.loadData();
    ThemeUtils.register(favPage);
    // isSlidable reports true, yet sliding is switched off here once the page is set up.
    setSlideEnabled(false);
    // Registration comes after favPage is assigned; each handler still checks favPage for null
    // before using it.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ThemeUtils.unregister(favPage);
    EventBus.getDefault().unregister(this);
  }

  @Override
  public ItemActionProvider getSource() {
    // Each call builds a new helper bound to this activity and the favorites type.
    return new NewsListAdapterHelper(this, ListType.e_type_fav);
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJokeEvent(ActivityTypeEvent typeEvent) {
    // Events for the favorites type itself are ignored; an event for any other list type reloads
    // the page.
    if (favPage != null && typeEvent.getActivityType() != ListType.e_type_fav) {
      favPage.onPageRefresh();
    }
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRecycleEvent(RefreshEvent event) {
    if (favPage != null) {
      favPage.onPageRefresh();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFavEditEvent(FavEditEvent event) {
    if (favPage != null && event != null) {
      // The page takes the event's editing flag directly, so true enters edit mode and false
      // leaves it.
      favPage.setEditMode(event.editing);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefeshViewEvent(NewsTabEvent event) {
    if (favPage != null && event != null) {
      favPage.onPageRefresh();
    }
  }
}
