/*
 * Drives one category's news list inside an inflated layout. setup registers the page with
 * NewsListManager, builds a presenter from the factory, an adapter, and the pull-to-refresh and
 * load-more layouts. Loads go through loadData, which either asks the presenter at once or shows
 * the loading view and requests after 400 ms. The presenter answers through onPageLoadStart,
 * onPageLoadResult, onPageUpdate or onPageLoadError, which finish the refresh header or load
 * footer and mostly end in handleLoadResult. handleLoadResult switches between the list and the
 * empty, network-error or loading views by adapter count, and hands tagged RequestTimingStore
 * records to AnalyticsReporter. setup must run before any load or callback, because activity,
 * handler, presenter, adapter and the views are assigned only there.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.listener.NewsItemListenerAdapter;
import com.evrovan.toptennews.base.list.ListDataSource;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.viewgroup.LoadingProgressBar;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.ui.theme.NewsDataListener;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.detail.NewsCategoryContentActivity;
import com.evrovan.toptennews.detail.beauty.BeautyTagDetailActivity;
import com.evrovan.toptennews.feature.FeatureKey;
import com.evrovan.toptennews.feature.FeatureSwitch;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.net.newslist.ListStateListener;
import com.evrovan.toptennews.newslist.FlagSupplier;
import com.evrovan.toptennews.newslist.NewsListManager;
import com.evrovan.toptennews.newslist.adapter.NewsListAdapter;
import com.evrovan.toptennews.newslist.presenter.NewsListPresenterContract;
import com.evrovan.toptennews.newslist.presenter.NewsListPresenterFactory;
import com.evrovan.toptennews.newslist.callback.NewsListCallback;
import com.evrovan.toptennews.newslist.view.NewsListView;
import com.evrovan.toptennews.newslist.view.NewsLoadLayout;
import com.evrovan.toptennews.newslist.view.NewsRefreshLayout;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.stat.ExtendedRequestRecord;
import com.evrovan.toptennews.stat.RequestTimingStore;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListBasePage extends LinearLayout
        implements NewsDataListener, NewsListCallback, NewsListPageView {
    /**
     * Host activity from setup; it is tested for ListStateListener before host notifications and
     * is cast to FlagSupplier in preloadIfNeeded.
     */
    private Activity activity;
    protected NewsListView listView;
    protected NewsListAdapter adapter;
    protected NewsRefreshLayout refreshLayout;
    protected NewsLoadLayout loadLayout;
    /**
     * Created in setup on the calling thread's looper; it only delays non-manual requests by 400
     * ms.
     */
    private Handler handler;
    /**
     * Stays main until setup stores resolvePageMode(type); it decides which refresh and load
     * controls are enabled and what page type NewsDataManager receives.
     */
    protected ListType pageMode = ListType.e_type_main;
    protected CategoryItem category;
    /**
     * Set by the first preload that fires, so later preloadIfNeeded calls only reset the refresh
     * layout.
     */
    private boolean preloadTriggered = false;

    protected NewsListPresenterContract presenter;
    /**
     * Passed to CategoryManager.forPageType in onPageUpdate; a null manager there skips all tip,
     * timestamp and view work for a non-empty list.
     */
    private int pageType = 0;

    /**
     * Armed when the page becomes visible in main mode; the next onPageUpdate with a nonzero count
     * consumes it to show the recommended-count message.
     */
    private boolean showRecommendTip;

    /**
     * Set when the page hides while it is the recommend channel and manualRefresh is still true;
     * the next handleLoadResult on a non-empty list clears it and calls autoRefresh(false).
     */
    private boolean pendingRefreshReset;

    /**
     * Set true by preloadIfNeeded and false by every retry tap; in loadData(false) a true value
     * with rows already present skips the request.
     */
    private boolean manualRefresh;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public NewsListBasePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public NewsListBasePage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public NewsListBasePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsListBasePage(Context context) {
        this(context, null);
    }

    /**
     * Inflates getView() into this layout with attachToRoot true, so subclasses choose the layout
     * by overriding getView. It runs from the super constructor, so an override must not read
     * subclass fields.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(getView(), this, true);
    }

    protected int getView() {
        return R.layout.newsfragment_viewpager_list;
    }

    /**
     * Picks the text by code: -7 gives the too-fast text, -1 the network-error text, and -3 or any
     * other code the no-data text. It reads from activity, so setup must have run. The empty
     * layout then becomes the list's empty view, and tapping it retries as a non-manual load, e.g.
     * after showError, which always passes -1.
     */
    public void showEmptyState(int errorCode) {
        String errorMsg = activity.getString(R.string.news_list_content_tip_no_data);
        if (errorCode == -3) {
            errorMsg = getResources().getString(R.string.news_list_content_tip_no_data);
        } else if (errorCode == -7) {
            errorMsg = getResources().getString(R.string.news_list_content_tip_load_too_fast);
        } else if (errorCode == -1) {
            errorMsg = getResources().getString(R.string.news_list_content_tip_net_error);
        }

        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        LoadingProgressBar loadingProgressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        loadingProgressBar.cancel();
        View emptyView = findViewById(R.id.data_empty_layout);
        TextView error_Info = (TextView) findViewById(R.id.error_info);
        error_Info.setText(errorMsg);
        emptyView.setVisibility(View.VISIBLE);
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualRefresh = false;
                loadData(false);
            }
        });
    }

    /**
     * Any Throwable from the redraw is printed and swallowed, so the presenter callbacks that
     * start with this call always go on to update the views.
     */
    @Override
    public void onPageRefresh() {
        try {
            adapter.notifyDataSetChanged();
            loadLayout.onDataSetChanged();
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The placeholders are hidden before showLoading, which subclasses may override to show their
     * own view instead of a spinner.
     */
    protected void hideEmptyViews() {
        findViewById(R.id.data_empty_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.network_error).setVisibility(View.INVISIBLE);
        findViewById(R.id.local_news_list_bg).setVisibility(View.INVISIBLE);
        showLoading();
    }

    /**
     * true is the pull-to-refresh path: the presenter is asked at once and no view changes. false
     * resets to the loading view. Then, if the manualRefresh field is set and the adapter has
     * rows, no request is made and showError("") settles the views. Otherwise the request is
     * posted for 400 ms later. Example: preloadIfNeeded sets the field, and with an empty adapter
     * the request still goes out after 400 ms.
     */
    protected final void loadData(final boolean manualRefresh) {
        if (manualRefresh) {
            presenter.requestData(true);
        } else {
            hideEmptyViews();
            if (this.manualRefresh && !isEmptyList()) {
                showError("");
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.requestData(false);
                    }
                }, 400);
            }
        }
    }

    /**
     * The indicator is registered as the list's empty view, replacing whichever placeholder held
     * that role before.
     */
    protected void showLoading() {
        View loadingIndicator = findViewById(R.id.loading);
        loadingIndicator.setVisibility(View.VISIBLE);
        listView.setEmptyView(loadingIndicator);
        LoadingProgressBar loadingProgressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        loadingProgressBar.start();
    }

    private boolean isMainMode() {
        return pageMode == ListType.e_type_main;
    }

    /**
     * Requires a non-null category; the name is compared with a fixed channel name.
     */
    private boolean isRecommendChannel() {
        return isMainMode() && category.getName().equals("推荐");
    }

    /**
     * The page is always unregistered, but the presenter is recycled only once setup has stored a
     * category.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NewsListManager.getInstance().removePage(this);
        if (category != null) {
            presenter.recycle();
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    /**
     * The presenter is created and initialised before any view lookup. Without a data source,
     * neither passed nor from the host, the views, adapter and listeners stay null and every later
     * view call would fail.
     */
    public void setup(Activity activity, ListDataSource dataSource, CategoryItem category, ListType type) {
        this.activity = activity;
        this.handler = new Handler();
        this.category = category;
        NewsListManager.getInstance().addPage(this);

        presenter = NewsListPresenterFactory.createPresenter(this, category.getName(), type);
        presenter.init();

        pageMode = resolvePageMode(type);

        // The host activity serves as the data source when none is passed and it implements
        // ListDataSource.
        if (dataSource == null && activity instanceof ListDataSource) {
            dataSource = (ListDataSource) activity;
        }
        if (dataSource != null) {
            ItemActionProvider itemActionProvider = dataSource.getSource();

            refreshLayout = (NewsRefreshLayout) findViewById(R.id.layout_refresh);
            loadLayout = (NewsLoadLayout) findViewById(R.id.layout_load);
            listView = (NewsListView) findViewById(R.id.news_listview);
            findViewById(R.id.bg_pager).setVisibility(GONE);

            // Only video and main modes set NewsDataManager's shared page type, to 2 and 1. Other
            // modes leave the earlier value in place.
            if (pageMode == ListType.e_type_video) {
                NewsDataManager.getInstance().setPageType(2);
            } else if (pageMode == ListType.e_type_main) {
                NewsDataManager.getInstance().setPageType(1);
            }
            adapter = new NewsListAdapter(this.activity, this, listView, pageMode, this.category, itemActionProvider);
            // Must follow adapter creation, because bindListeners calls isEmptyList.
            bindListeners();
            listView.setAdapter(adapter);

            // Preloading is limited to the default category unless the PreloadNeighbours feature
            // switch is on.
            if (isDefaultCategory()
                    || FeatureSwitch.isEnabled(FeatureKey.PreloadNeighbours)) {
                preloadIfNeeded();
            }
            // Mode controls: sibi loses pull refresh only; history loses refresh but auto-loads
            // more on scroll; favourites and offline lose both refresh and load-more.
            if (pageMode == ListType.e_type_sibi) {
                refreshLayout.setRefreshEnabled(false);
            } else if (pageMode == ListType.e_type_his) {
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshEnabled(false);
                loadLayout.setLoadEnabled(true);
                loadLayout.setAutoLoadMore(true);
            } else if (pageMode == ListType.e_type_fav || pageMode == ListType.e_type_offline) {
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshEnabled(false);
                loadLayout.setLoadEnabled(false);
            }
            // A main-mode page with no rows yet shows the loading view at once, before any request
            // is made.
            if (pageMode == ListType.e_type_main && isEmptyList()) {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }
            ThemeUtils.applyTheme(this);
        }
    }

    public void setup(Activity activity, CategoryItem category, ListType type) {
        setup(activity, null, category, type);
    }

    /** Same as setup; the list activities call it under this name. */
    public void init(Activity activity, CategoryItem category, ListType type) {
        setup(activity, category, type);
    }

    /** The host's first load after setup: shows the loading view and requests. */
    public void loadData() {
        loadData(false);
    }

    /** Redraws the rows; the history activity calls it under this name. */
    public void refreshView() {
        onPageRefresh();
    }

    /**
     * Hook that lets subclasses map the requested type; the base returns it unchanged.
     */
    protected ListType resolvePageMode(ListType type) {
        return type;
    }

    /**
     * Row events go to the host when it is a ListStateListener. A finished pull refresh requests
     * data manually, notifies the host, then runs onRefreshEnd. Load-more asks
     * presenter.refreshIfDue only when rows exist, and is cancelled on an empty list. The refresh
     * layout stays hidden while the list is empty; handleLoadResult shows it again once rows
     * arrive.
     */
    private void bindListeners() {
        listView.setNewsItemListener(new NewsItemListenerAdapter() {
            @Override
            public void onPageSelected(int page) {
                if (activity instanceof ListStateListener) {
                    ((ListStateListener) activity).onLoaded(page);
                }
            }

            @Override
            public void onShareClick() {
                super.onShareClick();
                // Read-modify-write of a stored counter: a stored 4 becomes 5 after one share
                // click.
                int shareTimes = ConfigManager.getInstance().getInt(ConfigManager.ConfigKey.Conf_List_Scroll_Times);
                ConfigManager.getInstance().putInt(ConfigManager.ConfigKey.Conf_List_Scroll_Times, shareTimes + 1);
            }
        });
        refreshLayout.setOnRefreshListener(new NewsRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshStart();
            }

            @Override
            public void onRefreshFinished() {
                refreshData();
                if (activity instanceof ListStateListener) {
                    ((ListStateListener) activity).onStart2();
                }
                onRefreshEnd();
            }
        });
        loadLayout.setOnLoadMoreListener(new NewsLoadLayout.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isEmptyList()) {
                    presenter.refreshIfDue();
                } else {
                    loadLayout.cancelLoadMore();
                }
            }

            @Override
            public void onBackToTopRequested() {
                backToTop();
            }
        });
        if (isEmptyList()) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook for subclasses; it runs when a pull refresh starts.
     */
    protected void onRefreshStart() {
    }

    /**
     * Empty hook for subclasses; it runs after a finished pull refresh and after backToTop.
     */
    protected void onRefreshEnd() {
    }

    public void onNewsItemClick(OneNewsInfo newsInfo, View view) {

    }

    public void setListViewScrollListenerEnable(boolean enable) {
        if (listView != null) {
            listView.setEnableScrollListener(enable);
        }
    }

    public void stopListScroll() {
        if (listView != null) {
            listView.stopScroll();
        }
    }

    public void scrollListToTop() {
        if (listView != null) {
            CommonUtils.scrollListView(listView, -1);
        }
    }

    /**
     * Jumps to the first row and asks for an automatic refresh. The host's onStart2 runs only if
     * no refresh was already running and autoRefresh(false) returns true. onRefreshEnd runs in
     * every case.
     */
    public void backToTop() {
        listView.setSelection(0);
        boolean isRefreshing = refreshLayout.isRefreshing();
        boolean isReady = refreshLayout.autoRefresh(false);
        if (!isRefreshing && isReady && activity instanceof ListStateListener) {
            ((ListStateListener) activity).onStart2();
        }
        onRefreshEnd();
    }

    @Override
    public final void onPageLoadStart(int newsCount, String tag) {
        onPageRefresh();
        setLoadMoreState(true, newsCount <= 0);
        showError(tag);
    }

    @Override
    public void onPageLoadResult(int newsCount, String tag) {
        onPageRefresh();
        if (loadLayout.isLoadingMore()) {
            setLoadMoreState(true, newsCount <= 0);
        }
        showError(tag);
    }

    /**
     * With the network up, the tip follows the error code, and codes other than -3, -7 and -1
     * leave it null. With no network, the network-error view and the neterror tip are used. The
     * request's timing record is taken out first and reported as failed in every case.
     */
    @Override
    public final void onPageLoadError(int errorCode, String tag) {
        String headerTip = null;
        // The record is taken out before either branch. Both branches reach recordRequestTiming
        // for the same tag, which reports a record as successful, so this removal comes first.
        ExtendedRequestRecord failedRecord = TextUtils.isEmpty(tag) ? null : RequestTimingStore.getRequestRecord(tag);
        if (failedRecord != null) {
            RequestTimingStore.removeRequestRecord(tag);
        }
        if (NetworkUtils.isNetworkAvailable(SeNewsApplication.getContext())) {
            handleLoadResult(tag, errorCode);
            if (errorCode == -3) {
                headerTip = getResources().getString(R.string.news_list_header_tip_newest);
            } else if (errorCode == -7) {
                headerTip = getResources().getString(R.string.news_list_header_tip_too_fast);
            } else if (errorCode == -1) {
                headerTip = getResources().getString(R.string.news_list_header_tip_net_exception);
            }
        } else {
            showNetworkError();
            headerTip = getResources().getString(R.string.news_list_header_tip_neterror);
            recordRequestTiming(tag);
        }
        // An active pull refresh finishes with the chosen tip, which can be null for an unmatched
        // code, and the host is told of the failure. Otherwise a running load-more finishes with
        // (false, true).
        if (refreshLayout.isRefreshing()) {
            setRefreshHeaderTip(headerTip);
            if (activity instanceof ListStateListener) {
                ((ListStateListener) activity).onFailed();
            }
        } else if (loadLayout.isLoadingMore()) {
            setLoadMoreState(false, true);
        }
        // The store's entry for the tag is marked as failed even after the removal above; the
        // taken-out record gets the same values and is the only one reported.
        RequestTimingStore.setRequestFirstDataTime(tag, System.currentTimeMillis());
        RequestTimingStore.setRequestSuccess(tag, false);
        if (failedRecord != null) {
            failedRecord.firstDataTime = System.currentTimeMillis();
            failedRecord.success = false;
            AnalyticsReporter.reportRequestNewsList(failedRecord);
        }
    }

    @Override
    public final void onPageUpdate(int count, boolean forceTip, long timestamp, String tag) {
        Log.i("NewsListData", "onRefreshDataArrived");
        onPageRefresh();
        if (activity instanceof ListStateListener) {
            ((ListStateListener) activity).onFailed();
        }
        if (isEmptyList()) {
            setRefreshHeaderTip(getResources().getText(R.string.news_list_header_tip_newest).toString());
            showError(tag);
        } else {
            // A null manager leaves the header unfinished and the views unsettled for a non-empty
            // list.
            CategoryManager categoryManager = CategoryManager.forPageType(pageType);
            if (categoryManager != null) {
                final String defaultCategory = categoryManager.getDefaultCategoryName();
                boolean isBeautyListPage = getContext() instanceof BeautyTagDetailActivity;
                boolean isNewsListPage =
                        getContext() instanceof MainTabActivity && defaultCategory.equals(category.getName());
                boolean isSearchPageInHome = getContext() instanceof MainTabActivity
                        ? ((MainTabActivity) getContext()).getCurrentTab().equals("home") && defaultCategory.equals(category.getName())
                        : false;
                boolean isVideoTab = getContext() instanceof MainTabActivity
                        ? ((MainTabActivity) getContext()).getCurrentTab().equals("video")
                        : false;
                boolean isCateContentPage = getContext() instanceof NewsCategoryContentActivity;
                boolean showTip = forceTip && (isBeautyListPage || isNewsListPage || isCateContentPage || isSearchPageInHome || isVideoTab);
                String tip = showTip ? (count == 0
                        ? getResources().getText(R.string.news_list_header_tip_newest).toString()
                        : String.format(getResources().getString(R.string.news_list_header_tip_recommended), count))
                        : "";
                // Stored for every page type that has a category manager, before the page-specific
                // checks below.
                ConfigManager.getInstance().putLong(ConfigManager.ConfigKey.Conf_News_LatestRefresh_Timestamp, timestamp);
                if (isNewsListPage) {
                    if (!isEmptyList()) {
                        // 更新刷新时间
                        saveRefreshTime(defaultCategory, timestamp);
                    }
                }

                // An armed recommend tip with a nonzero count shows as a header message instead of
                // finishing the refresh with the tip; it is disarmed so it shows once per
                // visibility.
                if (showRecommendTip && count != 0) {
                    showRecommendTip = false;
                    refreshLayout.showTipMessage(String.format(getResources().getString(R.string.news_list_header_tip_recommended), count));
                } else {
                    setRefreshHeaderTip(tip);
                }
                showError(tag);
            }
        }
    }

    /**
     * Takes the tag's record out of the store and reports it as successful, with the current time
     * as first-data time. An empty tag or a missing record does nothing. It removes the record
     * before reporting.
     */
    private void recordRequestTiming(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            ExtendedRequestRecord record = RequestTimingStore.getRequestRecord(tag);
            if (record != null) {
                RequestTimingStore.removeRequestRecord(tag);
                record.firstDataTime = System.currentTimeMillis();
                record.success = true;
                AnalyticsReporter.reportRequestNewsList(record);
            }
        }
    }

    protected void hideLoading() {
        findViewById(R.id.loading).setVisibility(View.GONE);
        LoadingProgressBar loadingProgressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        loadingProgressBar.cancel();
    }

    /**
     * Settles the views with code -1, so an empty list with the network up shows the network-error
     * text.
     */
    protected void showError(String tag) {
        handleLoadResult(tag, -1);
    }

    /**
     * An empty list hides the refresh layout and shows the empty state or the network-error view,
     * depending on connectivity. A non-empty list shows the refresh layout, hides the local
     * background, and consumes a pending refresh reset. In both cases the tag's timing record is
     * reported as successful.
     */
    protected void handleLoadResult(String tag, int errorCode) {
        hideLoading();
        if (isEmptyList()) {
            refreshLayout.setVisibility(View.GONE);
            if (NetworkUtils.isNetworkAvailable(SeNewsApplication.getContext())) {
                showEmptyState(errorCode);
            } else {
                showNetworkError();
            }
        } else {
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.local_news_list_bg).setVisibility(View.GONE);

            if (pendingRefreshReset) {
                pendingRefreshReset = false;
                refreshLayout.autoRefresh(false);
            }
        }

        recordRequestTiming(tag);
    }

    /**
     * The loading view is always hidden. The error view and its retry text are shown only for an
     * empty list, and both retry as a non-manual load.
     */
    protected void showNetworkError() {
        hideLoading();
        if (isEmptyList()) {
            refreshLayout.setVisibility(View.GONE);
            findViewById(R.id.loading).setVisibility(View.INVISIBLE);
            LoadingProgressBar loadingProgressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
            loadingProgressBar.cancel();
            View networkError = findViewById(R.id.network_error);
            networkError.setVisibility(View.VISIBLE);
            listView.setEmptyView(networkError);
            networkError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manualRefresh = false;
                    loadData(false);
                }
            });
            TextView noWifi_retry = (TextView) findViewById(R.id.no_wifi_retry);
            noWifi_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manualRefresh = false;
                    loadData(false);
                }
            });
        }
    }

    /**
     * The tip may be null from onPageLoadError or empty from onPageUpdate.
     */
    private void setRefreshHeaderTip(String tip) {
        refreshLayout.finishRefresh(tip);
    }

    protected void setLoadMoreState(boolean finished, boolean hasMore) {
        loadLayout.finishLoadMore(finished, hasMore);
    }

    /**
     * Used by refreshStatusBar to stop a running refresh and reset load-more after the redraw.
     */
    private void finishRefreshAndLoad() {
        refreshLayout.stopRefresh();
        loadLayout.resetLoadMore();
    }

    /**
     * Merges one category into the stored JSON map of refresh times, e.g. {"A":100} plus B at 200
     * is stored as {"A":100,"B":200}. An unparsable stored value starts a new map. On
     * JSONException nothing is written.
     */
    private void saveRefreshTime(String defaultCategory, long timestamp) {
        JSONObject refreshJson = getRefreshTimeRecordJson();
        if (refreshJson == null) {
            refreshJson = new JSONObject();
        }
        try {
            refreshJson.put(defaultCategory, timestamp);
            ConfigManager.getInstance().putString(ConfigManager.ConfigKey.Conf_News_LatestRefresh_Categoty_Timestamp, refreshJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the stored string cannot be parsed as a JSON object.
     */
    private JSONObject getRefreshTimeRecordJson() {
        JSONObject refreshJson = null;
        String timeRecord = ConfigManager.getInstance().getString(ConfigManager.ConfigKey.Conf_News_LatestRefresh_Categoty_Timestamp);
        try {
            refreshJson = new JSONObject(timeRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return refreshJson;
    }

    @Override
    public void refreshStatusBar() {
        onPageRefresh();
        finishRefreshAndLoad();
    }

    @Override
    public void onSystemUiChanged() {
        onPageRefresh();
    }

    /**
     * Most view decisions depend on this; the adapter exists only after setup, and subclasses may
     * raise the threshold.
     */
    public boolean isEmptyList() {
        return adapter.getCount() == 0;
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    /**
     * Compares with CategoryManager.getDefault(), not with the manager for pageType used in
     * onPageUpdate.
     */
    public boolean isDefaultCategory() {
        return CategoryManager.getDefault().getDefaultCategoryName().equals(category.getName());
    }

    @Override
    public void preloadIfNeeded() {
        if (!preloadTriggered && ((FlagSupplier) activity).isReady()) {
            preloadTriggered = true;
            manualRefresh = true;
            loadData(false);
        } else {
            refreshLayout.reset();
        }
    }

    /**
     * Manual path: the presenter is asked at once without touching the views; the finished pull
     * refresh calls this.
     */
    public void refreshData() {
        loadData(true);
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        if (visible) {
            showRecommendTip = isMainMode();
            if (activity instanceof ListStateListener) {
                ((ListStateListener) activity).onStart2();
            }
            AnalyticsReporter.reportNewsRefreshAction(false, 0);
        } else {
            pendingRefreshReset = isRecommendChannel() && manualRefresh;
            if (pendingRefreshReset) {
                AnalyticsReporter.reportNewsRefreshAction(false, 0);
            }
        }
    }

    public void recycle() {
        // Nothing to do
    }
}
