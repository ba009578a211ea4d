package com.evrovan.toptennews.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.list.ListDataSource;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.listener.ShareHost;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.detail.video.VideoPlayableActivity;
import com.evrovan.toptennews.detail.web.WebDetailBuilder;
import com.evrovan.toptennews.main.home.HomeFragment;
import com.evrovan.toptennews.main.home.ProfileFragment;
import com.evrovan.toptennews.main.home.VideoFragment;
import com.evrovan.toptennews.main.tabs.TabChangeListener;
import com.evrovan.toptennews.main.tabs.TabHostManager;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.FlagSupplier;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.share.ShareHelper;

/**
 * Main screen: the home, video and profile tabs, each a fragment switched by TabHostManager. The
 * current tab survives recreation and is kept when the screen is brought back with a new intent.
 * It hosts the list player of the video lists (VideoPlayableActivity), gives the tabs' news
 * lists their item actions and shares list items.
 */
public class MainTabActivity extends VideoPlayableActivity implements TabChangeListener, ShareHost,
        ListDataSource, FlagSupplier {
    public static final String TAB_HOME = "home";
    public static final String TAB_VIDEO = "video";
    public static final String TAB_PROFILE = "profile";
    private static final String STATE_TAB = "current_tab";

    private TabHost tabHost;
    private TabHostManager tabHostManager;
    private ShareHelper shareHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = ShareHelper.create(this);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHostManager = new TabHostManager(this, tabHost, R.id.main_tab_container, this);
        tabHostManager.addTab(TAB_HOME, createIndicator(R.string.main_tab_home), HomeFragment.class, false, false, null);
        tabHostManager.addTab(TAB_VIDEO, createIndicator(R.string.main_tab_video), VideoFragment.class, true, false, null);
        tabHostManager.addTab(TAB_PROFILE, createIndicator(R.string.main_tab_profile), ProfileFragment.class, true, false, null);
        tabHostManager.initTabs();
        String tab = savedInstanceState == null ? null : savedInstanceState.getString(STATE_TAB);
        tabHostManager.setCurrentTab(TextUtils.isEmpty(tab) ? TAB_HOME : tab);
        if (savedInstanceState == null) {
            openStartPage(getIntent());
        }
    }

    private View createIndicator(int textId) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, tabHost.getTabWidget(), false);
        view.setText(textId);
        return view;
    }

    /**
     * A start from a news link (intent_type 0: the article's address, its source and maybe a wap
     * address) or from an app link with a web detail (intent_type 1, detail_type "web", the
     * address in detail_data) opens that article over the tabs, with the start type the link gave.
     * An app link without a detail only opens the tabs.
     */
    private void openStartPage(Intent intent) {
        int type = intent == null ? -1 : intent.getIntExtra("intent_type", -1);
        if (type != 0 && !(type == 1 && "web".equals(intent.getStringExtra("detail_type")))) {
            return;
        }
        String url = intent.getStringExtra(type == 0 ? "start_url" : "detail_data");
        if (!TextUtils.isEmpty(url)) {
            new WebDetailBuilder().setUrl(url)
                    .setSourceId(intent.getStringExtra("start_sourceid"))
                    .setWapUrl(intent.getStringExtra("wapurl"))
                    .setWebStartType(intent.getIntExtra("web_st", 0))
                    .start(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openStartPage(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TAB, getCurrentTab());
    }

    public String getCurrentTab() {
        return tabHost.getCurrentTabTag();
    }

    /** Item actions for the lists of the tab being built: the video tab's or the home tab's. */
    @Override
    public ItemActionProvider getSource() {
        return new NewsListAdapterHelper(this, TAB_VIDEO.equals(getCurrentTab()) ? ListType.e_type_video : ListType.e_type_main);
    }

    /** Lists may preload once the tabs are set up. */
    @Override
    public boolean isReady() {
        return tabHostManager != null;
    }

    public void shareToPrimary(OneNewsInfo info) {
        shareHelper.share(ShareHelper.TARGET_PRIMARY, info, SeNewsApplication.getToken(), 3);
    }

    public void shareToSecondary(OneNewsInfo info) {
        shareHelper.share(ShareHelper.TARGET_SECONDARY, info, SeNewsApplication.getToken(), 3);
    }

    @Override
    public void share(OneNewsInfo info, int shareType) {
        shareHelper.share(info, shareType);
    }

    @Override
    public void share(OneNewsInfo info, int shareType, int shareId) {
        shareHelper.share(info, shareType, shareId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
        // HomeFragment starts the category editor from this activity with request code 1.
        HomeFragment home = (HomeFragment) getSupportFragmentManager().findFragmentByTag(TAB_HOME);
        if (requestCode == 1 && resultCode == RESULT_OK && home != null) {
            home.updateCategories(0, false);
        }
        // The local list's city picker (request code 2, NewsListAdapterHelper) answers 2 for a city.
        if (requestCode == 2 && resultCode == 2 && home != null) {
            NewsDataManager.getInstance().resetLocalCategory("本地", home.getCategoryManager().getDefaultCategoryName());
            home.refresh();
        }
    }

    /** Back leaves a list video's full screen first (the player handles it), then the screen. */
    @Override
    public void onBackPressed() {
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareHelper.release();
    }

    @Override
    public void onTabWillChange(String tabId) {
    }

    @Override
    public void onTabSelected(String tabId) {
    }

    @Override
    public void onTabReselected(String tabId) {
    }

    @Override
    public void onTabHidden() {
    }
}
