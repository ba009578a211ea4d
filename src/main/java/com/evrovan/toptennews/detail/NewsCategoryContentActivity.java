/*
 * Shows the article list for one news category on its own slidable screen. onCreate reads the
 * "category" extra and looks it up in CategoryManager; if either step fails, the screen closes at
 * once with no transition. Otherwise it wires the back icon and title, records the category, then
 * initialises the list page and starts loading. The activity is registered with the default
 * EventBus from onCreate to onDestroy, and its four main-thread subscribers pass refresh or
 * back-to-top requests on to the list page. It also supplies the list with an adapter helper
 * tagged with the category name.
 */
package com.evrovan.toptennews.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.list.ListDataSource;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.model.ActivityTypeEvent;
import com.evrovan.toptennews.model.JokeRcmdEvent;
import com.evrovan.toptennews.model.ListRefreshEvent;
import com.evrovan.toptennews.model.RefreshEvent;
import com.evrovan.toptennews.newslist.FlagSupplier;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.newslist.view.page.NewsListBasePage;
import com.evrovan.toptennews.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsCategoryContentActivity extends BaseActivity implements ListDataSource, FlagSupplier {
    private String mCategory;
    /**
     * Stays null when onCreate finishes early, which is why every event handler checks it before
     * use.
     */
    private NewsListBasePage newsListPage;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news_category_content;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
        // Registration comes before the category checks, so an activity that closes immediately is
        // still registered until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mCategory = getIntent().getStringExtra("category");
        if (TextUtils.isEmpty(mCategory)) {
            // An empty or absent category has nothing to show, so the screen closes without any
            // transition.
            finishWithoutAnimation();
        } else {
            CategoryItem categoryItem = CategoryManager.getInstance().findCategory(mCategory);
            // A name that CategoryManager does not know takes the same silent exit as an empty
            // one.
            if (categoryItem == null) {
                finishWithoutAnimation();
            } else {
                findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // finish() runs first so the transition set right after it in
                        // finishWithSlideAnimation applies to this exit.
                        finish();
                        finishWithSlideAnimation();
                    }
                });

                SeNewsApplication.recordCategory(mCategory, categoryItem.getCategoryId());

                ((TextView) findViewById(R.id.tv_title)).setText(categoryItem.getTitle());

                newsListPage = (NewsListBasePage) findViewById(R.id.lv);
                // init must run before loadData, since it hands the page this activity as its
                // host, the category item and the list type.
                newsListPage.init(NewsCategoryContentActivity.this, categoryItem, ListType.e_type_category_content);
                newsListPage.loadData();
            }
        }
    }

    @Override
    public ItemActionProvider getSource() {
        // Each call builds a new helper bound to this screen's list type and current category
        // name.
        NewsListAdapterHelper adapter = new NewsListAdapterHelper(this, ListType.e_type_category_content);
        adapter.setCategoryName(mCategory);
        return adapter;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void refreshStatusBar() {

        ThemeUtils.updateTheme(getWindow().getDecorView().getRootView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoke(ActivityTypeEvent event) {

        if (newsListPage == null) {
            return;
        }
        newsListPage.onPageRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJokeRcmd(JokeRcmdEvent event) {

        if (newsListPage == null) {
            return;
        }
        newsListPage.onPageRefresh();
    }

    /**
     * Unlike the other three events, a list refresh event only scrolls the page back to the top
     * without reloading it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(ListRefreshEvent event) {
        if (newsListPage == null) {
            return;
        }
        newsListPage.backToTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRecycle(RefreshEvent event) {
        if (newsListPage == null) {
            return;
        }
        newsListPage.onPageRefresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes the activity, and the transition override that follows
        // then replaces its exit animation.
        finishWithSlideAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void finishWithoutAnimation() {
        finish();
        // Passing 0 for both animations turns the transition off.
        overridePendingTransition(0, 0);
    }

    private void finishWithSlideAnimation() {
        // Sets only the exit transition and never finishes anything, so callers must call finish()
        // or have it called just before.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
