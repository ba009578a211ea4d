/*
 * Shows one news article in a WebView stacked above a native list of comments, related news, tags
 * and a commercial slot, all inside one double scroll view. Intent extras are read first, and they
 * decide between a direct wap URL and a bundled asset page whose parameters go into the
 * articleQuery fragment; initCommentViews then wires the bars, the list, the scroll views and the
 * WebView before it starts the load. The ArticleWebViewClient and public methods such as
 * onLoadFinished, bindNewsInfo, bindNewsList and callJs pass data between the page and the native
 * comment adapter. Scroll callbacks drive analytics: scroll depth, a one-time comment exposure,
 * comment read-duration timing and a one-time commercial exposure. The static
 * webViewScrollPositions map, keyed by original URL, carries the web scroll offset across
 * instances so that a revisit restores it.
 */
package com.evrovan.toptennews.detail.web;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.parse.NewsParser;
import com.evrovan.toptennews.base.parse.style.NewsParserFactory;
import com.evrovan.toptennews.base.feed.toutiao.UrlNewsParser;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.dialog.FontDialogState;
import com.evrovan.toptennews.base.ui.dialog.FontSizeDialog;
import com.evrovan.toptennews.base.ui.dialog.TipOffDialog;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.base.ui.viewgroup.LoadingProgressBar;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.comment.CommentManager;
import com.evrovan.toptennews.comment.CommentScrollListener;
import com.evrovan.toptennews.comment.EndlessScrollListener;
import com.evrovan.toptennews.comment.callback.DetachCallback;
import com.evrovan.toptennews.comment.model.CommentItem;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.ui.CommentBar;
import com.evrovan.toptennews.comment.ui.CommentListenerRegistry;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.ui.sliding.SlidingLayout;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarHelper;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarMode;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.common.ui.view.detail.DetailListView;
import com.evrovan.toptennews.common.ui.view.detail.DetailScrollView;
import com.evrovan.toptennews.common.ui.view.detail.DetailWebView;
import com.evrovan.toptennews.detail.CommentReplyActivity;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.DetailCommentActivity;
import com.evrovan.toptennews.detail.DetailCommentListActivity;
import com.evrovan.toptennews.detail.comment.CommentAdapter;
import com.evrovan.toptennews.detail.comment.CommentModel;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.jsbridge.ActivityJsInterface;
import com.evrovan.toptennews.js.AppJsInterface;
import com.evrovan.toptennews.js.JsRequestListener;
import com.evrovan.toptennews.jsbridge.LocalJsInterface;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.model.CommentPair;
import com.evrovan.toptennews.model.JokeRcmdEvent;
import com.evrovan.toptennews.model.NamedValue;
import com.evrovan.toptennews.model.PushConfig;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.ui.DetailCommercialContainer;
import com.evrovan.toptennews.offline.OfflinePageCache;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.stat.NewsContentLoadResult;
import com.evrovan.toptennews.stat.RequestTimingStore;
import com.evrovan.toptennews.tracker.CommentTracker;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.LaunchUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds on DetailCommentListActivity and uses many inherited fields (newsInfo, commentBar,
 * slidingLayout, pauseTime, pendingBackSteps, currentNews, newsList, pendingItems,
 * contentLayoutId), so changes to the base class can change the behaviour here.
 */
public class WebActivity extends DetailCommentListActivity {

    /**
     * Shared by every instance: onPause stores doubleScrollView.getWebViewScrollY() under
     * getOriginalUrl(), and onLoadFinished reads it back 150 ms after load unless auto-scroll to
     * comments was requested. This class only adds and reads entries.
     */
    public static Map<String, Integer> webViewScrollPositions = new HashMap<>();

    /**
     * Set only in the non-wap branch of buildArticleUrl, so it stays null when a wap URL is used.
     */
    protected String label;
    /**
     * After buildArticleUrl this holds either the wap address or just the asset page file name
     * ("index.html" or "duanzi.html"), not the article address; use getOriginalUrl() for that.
     */
    protected String url;
    /**
     * Fragment parameters for the local page, starting with "#article?s="; appendImageMode adds
     * another imagemode pair to it on every call.
     */
    protected String articleQuery;
    private String content;

    protected DetailListView commentListView;
    private DetailWebView webView;
    protected CommentAdapter<CommentModel> commentAdapter;
    private CommentBar inputBar;
    private LoadingProgressBar loadingProgressBar;
    private ViewGroup networkErrorView;
    private View statusBarBackground;
    private Timer scrollTimer;
    protected boolean isFirstLoad = true;
    /**
     * Becomes true in onLoadFinished for local pages or on the first onPageFinished for wap pages;
     * commercial exposure and shouldReportPenetrate both wait for it.
     */
    private boolean isPageLoaded = false;
    /**
     * Latches the wap first-load work in onPageFinished so it runs once even when the page
     * finishes loading several times.
     */
    private boolean isLocalPageLoaded;
    private DetailScrollView doubleScrollView;
    /**
     * True only when a non-empty "wapurl" extra was given; it selects the direct-URL path
     * everywhere else.
     */
    private boolean isWapMode;
    private AppJsInterface appJsInterface;
    private String sessionId;
    private boolean isWindowFocused;
    private ListType listType;
    /**
     * Content type from the "ctype" extra; it picks the page file, the topic parameter and whether
     * the native article header is injected.
     */
    private DisplayType displayType2;
    /**
     * From the "jtc" extra; it makes onLoadFinished start the polling timer, which clears the flag
     * once the page has a height.
     */
    private boolean autoScrollToComment;
    /**
     * From the "ula" extra; it makes postPendingEvent post exactly one JokeRcmdEvent, whichever
     * exit path runs first.
     */
    private boolean isUlaSource;
    /**
     * Together with isRedirected this tracks whether a page finish belongs to the requested load
     * or to an intermediate redirect; see ArticleWebViewClient.
     */
    private boolean isPageLoading = true;
    private boolean isRedirected = false;
    private boolean isCommercialExposed = false;
    /**
     * Reused rectangles that avoid an allocation on every scroll callback; both are refilled
     * before each use.
     */
    private Rect scrollViewBounds = new Rect();
    private Rect commercialBounds = new Rect();
    /**
     * Latch set once the first comment row is fully inside the scroll view; afterwards a partial
     * overlap still counts as visible, until updateCommentExposure resets it when comments leave
     * view.
     */
    private boolean isCommentBlockShown;
    /**
     * Makes reportCommentExposure fire at most once per activity instance.
     */
    private boolean isCommentTracked = false;
    private String topic;
    private String date;
    /**
     * Publish time taken from page JSON in bindNewsInfo; 0 means none was received, and
     * getPublishTime then falls back to the news info.
     */
    private int publishTimestamp;
    /**
     * Set by onReceivedError and cleared when a wap load starts; while set, the offline cache
     * script is not injected.
     */
    private boolean hasLoadError;
    private JSONArray pendingJsonArray;
    /**
     * Marks that the font dialog opened in this instance, so onDestroy reports type 0 instead of
     * checking the global change flag.
     */
    private boolean isFontDialogShown;
    /**
     * Static cache shared across instances; null means not yet read, and whatever text one read
     * produced, even empty, is kept and not read again.
     */
    private static String adBlockScript = null;

    /**
     * The news object goes through PendingNewsHolder instead of the intent, so only the request
     * flag travels as an extra; the slide transition matches the one used by openNormalWeb.
     */
    public static void start(Activity context, OneNewsInfo newsInfo, boolean isNeedRequestContent) {

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("EXTRA_ISNEED_REQUEST_CONTENT", isNeedRequestContent);
        PendingNewsHolder.setPending(newsInfo);

        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Reads the ad_block.js asset once through the application context and caches it statically.
     * Lines are joined without separators, so the asset has to stay valid JavaScript when its
     * lines run together.
     */
    private String loadAdBlockScript() {
        if (adBlockScript != null) {
            return adBlockScript;
        }
        StringBuilder script = new StringBuilder(2048);
        try (InputStreamReader reader = new InputStreamReader(SeNewsApplication.getContext().getAssets()
                    .open("ad_block.js"));
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            String readString;
            // Reads until readLine returns null at end of stream; the explicit break is the only
            // way out of the loop.
            do {
                readString = bufferedReader.readLine();
                if (readString != null) {
                    script.append(readString);
                }
                else {
                    break;
                }
            } while (true);
        } catch (Exception e) {
        }

        adBlockScript = script.toString();
        return adBlockScript;
    }

    @Override
    public void refreshStatusBar() {
        // Tells the page the theme through its YKSendMessage hook, passing a JSON array string:
        // ["night"] in night mode, otherwise [""].
        super.refreshStatusBar();
        webView.loadUrl(String.format("javascript:YKSendMessage('mode', '[\"%s\"]')", ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.NIGHT_MODE ? "night" : ""));
    }

    @Override
    public void onSystemUiChanged() {
        // Sends the font size ordinal as a one-element array, for example ordinal 2 becomes "[2]",
        // then refreshes the native list and reapplies the theme so both halves of the screen
        // match.
        webView.loadUrl(String.format("javascript:YKSendMessage('fontsize', \"[%d]\")", ThemeUtils.getFontSize().ordinal()));
        commentAdapter.notifyDataSetChanged();
        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
    }

    /**
     * Precedence: a non-zero publishTimestamp from page JSON, then the news info's own time, and
     * only when there is no news info the raw "time" intent extra.
     */
    public String getPublishTime() {
        if (newsInfo != null) {
            if (publishTimestamp != 0) {
                return OneNewsInfo.getTimeString(publishTimestamp);
            }
            return newsInfo.getPublishTime();
        }
        return date;
    }

    public String getContent() {
        return content;
    }

    public ListType getListType() {
        return listType;
    }

    public String getLabel() {
        return label;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Fills the web-specific fields from intent extras; buildArticleUrl needs displayType2 from
     * here, so this has to run first.
     */
    private void readWebIntentExtras() {
        content = getIntent().getStringExtra("content");
        date = getIntent().getStringExtra("time");
        // Writes the inherited contentUrl from the "source" extra.
        contentUrl = getIntent().getStringExtra("source");
        autoScrollToComment = getIntent().getBooleanExtra("jtc", false);
        isUlaSource = getIntent().getBooleanExtra("ula", false);
        listType = (ListType) getIntent().getSerializableExtra("list_type");
        displayType2 = (DisplayType) getIntent().getSerializableExtra("ctype");
    }

    /**
     * Chooses between wap mode, which keeps the given URL as is, and local-page mode, which
     * composes the articleQuery fragment and points url at an asset page.
     */
    protected void buildArticleUrl() {
        if (getIntent().hasExtra("wapurl")) {
            url = getIntent().getStringExtra("wapurl");
            // An empty "wapurl" falls through to local-page mode instead of loading an empty
            // address.
            if (!TextUtils.isEmpty(url)) {
                isWapMode = true;
                return;
            }
        }
        isWapMode = false;

        label = getIntent().getStringExtra("label");
        // When no label extra is given, the application token is used as the label.
        if (TextUtils.isEmpty(label))
            label = SeNewsApplication.getToken();

        topic = getIntent().getStringExtra("topic");
        // Null topic and label become empty strings so that the query never contains the text
        // "null".
        if (topic == null)
            topic = "";
        if (label == null)
            label = "";

        // One label literal is replaced by the literal that joke pages also use as their topic,
        // before any encoding takes place.
        if (TextUtils.equals(label, "笑话")) {
            label = "段子";
        }

        String encodedLabel = label;
        String encodedTopic = topic;
        // String.valueOf turns a null title into the text "null" rather than failing in
        // URLEncoder.
        String encodedTitle = String.valueOf(getDisplayTitle());
        try {
            encodedTitle = URLEncoder.encode(encodedTitle, "utf-8");
            encodedLabel = URLEncoder.encode(encodedLabel, "utf-8");
            // url briefly holds the encoded original address for the s= parameter; it is
            // overwritten with the page file name at the end.
            url = URLEncoder.encode(getOriginalUrl(), "utf-8");


            // Topic priority: an explicit topic, then the joke literal for joke types, then "GIF"
            // for GIF items, otherwise the already-encoded label.
            if (topic != null && !topic.isEmpty())
                encodedTopic = URLEncoder.encode(encodedTopic, "utf-8");
            else if (displayType2 == DisplayType.DISPLAY_TYPE_JOKE || displayType2 == DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE)
                encodedTopic = URLEncoder.encode("段子", "utf-8");
            else if (displayType2 == DisplayType.DISPLAY_TYPE_GIF)
                encodedTopic = "GIF";
            else
                encodedTopic = encodedLabel;
        } catch (UnsupportedEncodingException ex) {
            // Java requires every platform to support UTF-8, so this branch is not expected; if it
            // ran, the unencoded address would be used and the label or topic might still be
            // unencoded.
            url = getOriginalUrl();
        }

        // GIF and joke items (both direct and recommended joke) use a separate page file;
        // everything else uses index.html.
        String html = "index.html";
        if (displayType2 == DisplayType.DISPLAY_TYPE_GIF
                || displayType2 == DisplayType.DISPLAY_TYPE_JOKE
                || displayType2 == DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE) {
            html = "duanzi.html";
        }

        // Example result: "#article?s=<encoded
        // url>&label=<label>&hid=..&imei=..&topic=<topic>&api=<maxHistoryCount>&fontsize=1&from=<launch>&newstitle=<title>&src=yk",
        // with "&mode=night" inserted before fontsize in night mode.
        articleQuery = "#article?s=" + url + "&label=" + encodedLabel + "&hid=" + CommonUtils.getHid(this)
                + "&imei=" + CommonUtils.getImei(this)
                + "&topic=" + encodedTopic + "&api=" + NewsDataManager.maxHistoryCount;

        if(ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.NIGHT_MODE) {
            articleQuery +="&mode=night";
        }

        articleQuery += "&fontsize=" + ThemeUtils.getFontSize().ordinal();

        articleQuery+="&from=" + getLaunchTypeName();
        articleQuery+="&newstitle=" + encodedTitle;
        // The src value is "tt" when isTtNews() is true and "yk" otherwise.
        articleQuery += "&src=" + (isTtNews() ? "tt" : "yk");
        // From here on url is only the asset file name that loadPage appends to the
        // local_pages/detail_page folder.
        url = html;
    }

    @Override
    protected void readIntentExtras() {
        // Base extras are read first, then the web extras, then the URL is built, because
        // buildArticleUrl branches on displayType2.
        super.readIntentExtras();
        readWebIntentExtras();
        buildArticleUrl();

        contentLayoutId = R.layout.activity_web;
        // The comment bar is enabled only when the user opened the page directly (UserStart launch
        // type).
        commentBarEnabled = getLaunchType() == LaunchUtils.WebStartType.UserStart;
    }

    /**
     * Configures the WebView and registers the JavaScript bridges "App", "Activity" and, in wap
     * mode only, "local_obj", which the offline-cache script in onPageFinished calls.
     */
    private void initWebView() {
        webView = (DetailWebView) findViewById(R.id.detail_web_view);

        try {
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            appJsInterface = new AppJsInterface(this, webView);
            webView.addJavascriptInterface(appJsInterface, "App");
            webView.addJavascriptInterface(new ActivityJsInterface(this), "Activity");

            // On API 21 and later, HTTP resources are allowed inside HTTPS pages.
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            if (isWapMode) {
                webView.addJavascriptInterface(new LocalJsInterface(url, SeNewsApplication.getToken()), "local_obj");
            }

            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote WebView debugging is turned on only when the app is built debuggable.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Media on the page needs a user gesture before it can play.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            }

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void getVisitedHistory(ValueCallback<String[]> callback) {
                    super.getVisitedHistory(callback);
                }
            });

            // The client captures url as it is now: the wap address in wap mode, otherwise the
            // asset file name; it uses that value as the offline cache key.
            webView.setWebViewClient(new ArticleWebViewClient(url));

            // Reports scroll depth only for moves of more than 10 pixels, which filters out taps.
            // The times are divided by 1000 before reporting, so 1500 and 4200 become 1 and 4.
            webView.setOnScrolledChangedListener(new DetailWebView.ScrollCallback() {
                private long startTime;
                private int startScrollY = 0;

                @Override
                public void onScrollStart(long time, int scrollY) {
                    startScrollY = scrollY;
                    startTime = time;
                }

                @Override
                public void onScrollEnd(long time, int scrollY) {
                    if (Math.abs(scrollY - startScrollY) > 10 && webView != null) {
                        int scaledContentHeight = webView.getScaledContentHeight();
                        AnalyticsReporter.reportScrollDepth(getNewsInfo(), getLaunchType(), (int) (startTime / 1000L), (int) (time / 1000L), startScrollY, scrollY, scaledContentHeight, webView.getHeight());

                        // After reporting, checks whether the bottom was reached and whether the
                        // comment guide should appear.
                        checkScrollEnd();
                    }
                }
            });
        } catch (Throwable ex) {
        }
    }

    /**
     * Shows the jump-to-comments guide at most once, tracked by a persisted flag, and only when
     * show-all was not clicked, there are at least 5 pending comments and half the page has been
     * seen.
     */
    private void maybeShowCommentGuide(int scrollY, int height) {
        if (ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Comment_Guide_Showed)) {
            return;
        }

        if(clickedShowAll || commentAdapter == null) {
            return;
        }

        if (commentAdapter.getPendingCount() < 5) {
            return;
        }

        // Fraction of the content seen so far: with scrollY 900, height 1100 and range 4000 it is
        // 0.5, which triggers the guide. Callers reach this only through checkScrollEnd, which
        // ensures the range is above zero.
        float scrollRanged = (float) (scrollY + height) / (float) webView.getComputedVerticalScrollRange();
        if (scrollRanged >= 0.5f) {
            ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Comment_Guide_Showed, true);
            showJumpGuide();
        }
    }

    /**
     * Treats the WebView as read to the end when scrollY plus height reaches the scroll range; for
     * example 2900 + 1100 >= 4000 reports comment exposure.
     */
    private void checkScrollEnd() {
        if(webView != null && webView.getComputedVerticalScrollRange() > 0) {
            int y = webView.getScrollY();
            int h = webView.getHeight();
            if (y + h >= webView.getComputedVerticalScrollRange()) {
                reportCommentExposure();
            }
            maybeShowCommentGuide(y, h);
        }
    }

    /**
     * Every load gets a new session id whose timing record is consumed, and then removed, in
     * onLoadFinished.
     */
    private void loadPage() {
        sessionId = CommonUtils.generateSessionId();
        RequestTimingStore.putImageRecord(sessionId, "hot");

        if (!isWapMode) {
            // An empty url falls back to the default article page.
            if (TextUtils.isEmpty(url)) {
                url = "index.html";
            }
            String pagePath = "file:///android_asset/local_pages/detail_page/" + url;
            if (webView != null)
                webView.loadUrl(pagePath);
        }
        else {
            try {
                // In wap mode, asks the bridge's "requestData" listener to fetch content for this
                // session before loading the URL; a missing or wrongly typed listener is ignored.
                JsRequestListener listener = (JsRequestListener) appJsInterface.getJsListener("requestData");
                listener.request(appJsInterface, true, sessionId);
            } catch (Exception e) {
            }
            // Resets the error and redirect flags so that the first onPageFinished of this load is
            // treated as the real one.
            hasLoadError = false;
            isPageLoading = false;
            isRedirected = false;
            if (webView != null)
                webView.loadUrl(url);
        }
    }

    /**
     * Appends the image mode to articleQuery and returns it: the cloud-configured data usage mode,
     * or 2 on Wi-Fi. Each call appends another pair.
     */
    public String appendImageMode() {
        int dataUsageMode = CloudConfig.getInt(ConfigKey.DATA_USAGE_MODE);
        if(NetworkUtils.isWifi(this)) {
            dataUsageMode = 2;
        }

        articleQuery += "&imagemode=" + dataUsageMode;
        return articleQuery;
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaches the adapter from the list when the activity window detaches.
        commentListView.setAdapter(null);
    }

    @Override
    protected boolean onShowAllClicked(View view) {
        // Besides the base handling, schedules more comments and scrolls to the top of the comment
        // area; the scroll result becomes the click result.
        super.onShowAllClicked(view);
        loadMoreCommentsLater();
        return tryScrollToTop();
    }

    /**
     * Loads more comments after 300 ms, but only when the adapter exists and has no pending
     * comments; the delay lets the show-all scroll start first.
     */
    private void loadMoreCommentsLater() {
        if (commentAdapter == null || commentAdapter.getPendingCount() > 0) {
            return;
        }
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        onLoadMore();
                    }
                },
                300L
        );
    }

    private void initCommentBar() {
        inputBar = commentBar.getInputBar();
        inputBar.setInBlack(false);
    }

    /**
     * Sets single-choice mode, endless scrolling that loads comments only while commenting is
     * allowed, and exposure tracking on scroll.
     */
    private void initCommentList() {
        commentListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        commentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
        commentListView.setOnScrollListener(new EndlessScrollListener(new CommentScrollListener() {
            @Override
            public void onLoadMore() {
                if (commentAdapter != null && isCommentable()) {
                    commentAdapter.loadComments();
                }
            }

            @Override
            public void onScrolling() {
                try {
                    // Exposure is not updated while the keyguard restricts input, so time spent on
                    // the lock screen is not counted as reading comments.
                    KeyguardManager km = (KeyguardManager) getSystemService(
                            Context.KEYGUARD_SERVICE);
                    if (km.inKeyguardRestrictedInputMode()) {
                        //锁屏状态
                    } else {
                        updateCommentExposure();
                    }
                } catch (Exception e) {
                }
            }
        }));
    }

    /**
     * The double scroll view starts INVISIBLE and is revealed by showContent once the page is
     * ready; the loading bar is drawn half transparent on HONEYCOMB and later.
     */
    private void initViews() {
        networkErrorView = (ViewGroup) findViewById(R.id.network_error);
        loadingProgressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        loadingProgressBar.setAnimDuratin(1500);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadingProgressBar.setAlpha(0.5f);
        }

        doubleScrollView = (DetailScrollView) findViewById(R.id.double_scroll_view);
        doubleScrollView.setVerticalScrollBarEnabled(true);
        doubleScrollView.setVisibility(View.INVISIBLE);
        doubleScrollView.setEnableDetectContentSizeChange(true);
        doubleScrollView.setOnScrollChangedListener(new DetailScrollView.ScrollChangeListener() {
            @Override
            public void onReachTop(boolean isTop) {
                if (isTop) {
                    // Reaching the top of the comment area selects list position 1, which keeps
                    // position 0, the commercial row, out of the selection.
                    commentListView.setSelection(1);
                }
            }

            @Override
            public void onScrollChanged(int scroll) {
                // Each scroll checks the end of the article, commercial exposure and comment
                // exposure, in that order.
                checkScrollEnd();

                checkCommercialExposure();

                updateCommentExposure();
            }

            @Override
            public void onScrollVisible(boolean isVisible) {
            }
        });
    }

    /**
     * Reports the commercial row (list position 0) once per instance, only when the page has
     * loaded, a commercial news item is set and the row lies completely within the scroll view's
     * on-screen bounds.
     */
    private void checkCommercialExposure() {
        if(commentListView != null && commentListView.getFirstVisiblePosition() == 0) {
            View commercialItem = commentListView.getChildAt(0); // 第一个为广告。
            if(commercialItem == null) {
                return;
            }
            CommentAdapter.ViewHolder holder = (CommentAdapter.ViewHolder) commercialItem.getTag(R.id.view_holder);
            if (holder == null) {
                return;
            }
            DetailCommercialContainer container = holder.commercialContainer;
            if (container == null)
                return;
            if (isPageLoaded && !isCommercialExposed && currentNews != null
                    && doubleScrollView != null && doubleScrollView.getVisibility() == View.VISIBLE
                    && container.getVisibility() == View.VISIBLE) {
                // Both rectangles are in screen coordinates so that they can be compared directly
                // with contains().
                int scrollViewLocation[] = {0, 0};
                doubleScrollView.getLocationOnScreen(scrollViewLocation);
                scrollViewBounds.left = scrollViewLocation[0];
                scrollViewBounds.top = scrollViewLocation[1];
                scrollViewBounds.right = scrollViewBounds.left + doubleScrollView.getWidth();
                scrollViewBounds.bottom = scrollViewBounds.top + doubleScrollView.getHeight();

                int commercialLocation[] = {0, 0};
                container.getLocationOnScreen(commercialLocation);
                commercialBounds.left = commercialLocation[0];
                commercialBounds.top = commercialLocation[1];
                commercialBounds.right = commercialBounds.left + container.getWidth();
                commercialBounds.bottom = commercialBounds.top + container.getHeight();

                if (scrollViewBounds.contains(commercialBounds)) {
                    isCommercialExposed = true;
                    // The reporting call depends on the commercial item's mIsToutiao flag; both
                    // report a list show without a click.
                    if(currentNews.mIsToutiao) {
                        AnalyticsReporter.reportToutiaoCommercialEvent(AnalyticsReporter.CommercialEventType.Show_In_List, AnalyticsReporter.ClickType.NotClick, currentNews);
                    } else {
                        AnalyticsReporter.reportCommercialEvent(AnalyticsReporter.CommercialEventType.Show_In_List, AnalyticsReporter.ClickType.NotClick, currentNews);
                    }
                }
            }
        }
    }

    /**
     * Full containment sets the isCommentBlockShown latch; after that a partial overlap still
     * counts. Rect.intersect shrinks scrollViewBounds to the overlap when it returns true, which
     * is harmless because the rectangle is rebuilt at the start of every use.
     */
    private boolean isViewVisibleInScroll(View item) {
        Rect bounds = new Rect();
        if (doubleScrollView != null) {
            int scrollViewLocation[] = {0, 0};
            doubleScrollView.getLocationOnScreen(scrollViewLocation);
            scrollViewBounds.left = scrollViewLocation[0];
            scrollViewBounds.top = scrollViewLocation[1];
            scrollViewBounds.right = scrollViewBounds.left + doubleScrollView.getWidth();
            scrollViewBounds.bottom = scrollViewBounds.top + doubleScrollView.getHeight();

            int commercialLocation[] = {0, 0};
            item.getLocationOnScreen(commercialLocation);
            bounds.left = commercialLocation[0];
            bounds.top = commercialLocation[1];
            bounds.right = bounds.left + item.getWidth();
            bounds.bottom = bounds.top + item.getHeight();

            if (scrollViewBounds.contains(bounds)) {
                isCommentBlockShown = true;
                return true;
            } else if (scrollViewBounds.intersect(bounds) && isCommentBlockShown) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans only the visible children, whose getChildAt indexes are relative to the first visible
     * position. The first row tagged with view type 3 and a Boolean first_comment tag decides the
     * result; returns false when no such row is visible.
     */
    private boolean hasVisibleFirstComment() {
        boolean result = false;
        for (int i = 0; i <= commentListView.getLastVisiblePosition() - commentListView.getFirstVisiblePosition(); i++) {
            final View item = commentListView.getChildAt(i);
            if(item == null) continue;
            final Integer viewType = (Integer)item.getTag(R.id.view_type);
            if(viewType.intValue() != 3) {
                continue;
            }

            Object firstTag = item.getTag(R.id.first_comment);
            if(firstTag instanceof Boolean) {
                // a visible comment other than the first one counts as shown
                return (Boolean) firstTag ? isViewVisibleInScroll(item) : true;
            }
        }

        return result;
    }

    /**
     * Starts read timing (pauseTime plus an article-start report) when a comment row becomes
     * visible, and reports the duration, clears the timer and resets the visibility latch once
     * none is visible.
     */
    private void updateCommentExposure() {
        if(commentListView != null) {
            if(hasVisibleFirstComment()) {
                if(pauseTime == null) {
                    pauseTime = new Date();
                    AnalyticsReporter.reportArticleStart(getNewsInfo());
                }
            } else if(pauseTime != null) {
                AnalyticsReporter.reportReadDuration(getPauseTime(), getNewsInfo());
                clearPauseTime();
                isCommentBlockShown = false;
            }
        }
    }

    /**
     * Shows and animates the loading bar; hideLoading reverses both steps.
     */
    private void showLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.start();
    }

    private void hideLoading() {
        loadingProgressBar.setVisibility(View.INVISIBLE);
        loadingProgressBar.cancel();
    }

    private void setTopBarWhite() {
        if(commentBar != null && commentBar.getTopContainer() != null) {
            // Forces the comment bar's top container to opaque white.
            commentBar.getTopContainer().setBackgroundColor(0xffffffff);
        }
    }

    /**
     * On KITKAT and later, sizes the status bar background view to the system status bar height,
     * since this screen draws behind the status bar.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarBackground = findViewById(R.id.status_bar_bg);
            statusBarBackground.getLayoutParams().height = StatusBarHelper.getStatusBarHeight(this);
            statusBarBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldShowCommentBar() {
        return false;
    }

    private void initArticleHeader() {
        // GIF and joke types, direct or recommended, get no injected header; other types get the
        // title, source and publish time passed to the page's initArticleHeader function.
        if(webView != null && displayType2 != DisplayType.DISPLAY_TYPE_GIF && displayType2 != DisplayType.DISPLAY_TYPE_JOKE
                && displayType2 != DisplayType.DISPLAY_TYPE_RECOMMENDED_GIF && displayType2 != DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE) {
            String script = "javascript:initArticleHeader('" + escapeJsString(getDisplayTitle()) + "','"
                    + escapeJsString(getSourceName()) + "','" + escapeJsString(getPublishTime()) + "')";
            webView.loadUrl(script);
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // Backslashes are replaced first so that the ones added for quotes and line breaks are not
        // doubled again; for example it's becomes it\'s, and null becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    /**
     * Creates the comment adapter, using view type 1 for isTtNews() items and 0 otherwise, and
     * reloads comments whenever the list view detaches from its window.
     */
    @Override
    protected void setupShowAllButton() {
        super.setupShowAllButton();
        commentListView = (DetailListView) findViewById(R.id.detail_list_view);
        int viewType = isTtNews() ? 1 : 0;
        commentAdapter = new CommentAdapter<>(this, viewType, commentListView, new CommentModel(viewType, getDocID(), getOriginalUrl(), CommentManager.getInstance()), url);
        commentListView.setAdapter(commentAdapter);
        commentListView.setDetachedListener(new DetachCallback() {
            @Override
            public void onDetachedFromWindow() {
                commentAdapter.reloadComments();
            }
        });
    }

    @Override
    protected void initCommentViews() {
        // Order matters: the WebView must be set up before loadPage, because loadPage uses webView
        // and, in wap mode, appJsInterface; the loading bar is shown after the load has started.
        super.initCommentViews();

        if (slidingLayout != null) {
            slidingLayout.setOnFinishListener(new SlideFinishHandler());
        }
        initStatusBar();

        setTopBarWhite();

        initCommentBar();

        initCommentList();

        initViews();

        initWebView();

        if (newsInfo != null)
            getUnlikeRecord().setUnlikeReasons(newsInfo.mListBanReason);

        loadPage();

        showLoading();

        // Registers this activity with the comment listener registry after all views exist.
        CommentListenerRegistry.getInstance().register(this);
    }

    /**
     * Enables or disables slide-to-close; popBackStep turns it back on after the comment composer
     * is dismissed.
     */
    public void setSwipeEnabled(boolean enabled) {
        if(slidingLayout != null)
            slidingLayout.setSlideEnable(enabled);
    }

    /**
     * Closing by slide stops the scroll timer, posts any pending event and finishes with no
     * transition animation, because the slide already moved the screen.
     */
    private class SlideFinishHandler implements SlidingLayout.OnFinishListener {
        @Override
        public void onSlideFinished(Activity activity) {
            if (activity != null && activity instanceof WebActivity) {
                stopScrollTimer();
                postPendingEvent();

                activity.finish();
                WebActivity.this.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Polls the WebView every 100 ms, starting after 50 ms, until its scaled content height is
     * non-zero, then scrolls to the comments 300 ms later and stops polling. The TimerTask runs
     * off the UI thread, so the check is posted with runOnUiThread.
     */
    private void startScrollTimer() {
        if (scrollTimer == null) {
            scrollTimer = new Timer();
            scrollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy sets webView to null, so a tick that arrives after
                            // destruction does nothing.
                            if (webView == null) {
                                return;
                            }
                            // Scaled height, for example content height 2000 at scale 1.5 gives
                            // 3000; zero means layout has not finished yet.
                            int height = (int) (webView.getContentHeight() * webView.getScale());
                            if (height != 0) {
                                autoScrollToComment = false;
                                new Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                // isDestroyed needs API 17 (JELLY_BEAN_MR1), so on
                                                // older devices the automatic scroll is skipped.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                                        && !isFinishing()
                                                        && !isDestroyed()) {
                                                    doubleScrollView.scrollToTop(true);
                                                }
                                            }
                                        },
                                        300L
                                );
                                stopScrollTimer();
                            }
                        }
                    });
                }
            }, 50, 100);
        }
    }

    /**
     * Can be called more than once; it cancels, purges and clears the timer so that a later
     * startScrollTimer can create a new one.
     */
    private void stopScrollTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer.purge();
            scrollTimer = null;
        }
    }

    @Override
    public void onUnlikeCancelled() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Puts the news item back into PendingNewsHolder before opening the complaint dialog.
        PendingNewsHolder.setPending(getNewsInfo());

        // Copies the reasons before the live map goes to the dialog, so that onSubmit can find
        // which checkboxes changed. The comparison pairs entries by index, so it relies on the
        // keys not changing in between.
        final ArrayMap<String, Boolean> states = new ArrayMap<>();
        states.putAll((java.util.Map<String, Boolean>) getUnlikeRecord().getComplaintReasons());
        new TipOffDialog(this).setCheckedStates(getUnlikeRecord().getComplaintReasons())
                .setComplaints(getUnlikeRecord().getComplaints())
                .setListener(new TipOffDialog.TipOffListener() {

                    @Override
                    public void onBack() {
                        // Going back from the dialog reloads the page.
                        reload();
                    }

                    @Override
                    public void onSubmit(String complaint) {
                        // Toast choice: a first complaint shows the success message, a changed
                        // complaint shows the modified message, and a reasons-only change shows
                        // just the reason text. For example, old complaint empty, new complaint
                        // set and one reason toggled gives the reason line, a newline and the
                        // success message.
                        String oldComplaint = getUnlikeRecord().getComplaints();
                        ArrayMap<String, Boolean> reasons = getUnlikeRecord().getComplaintReasons();

                        String reason = "";
                        if (reasons != null && reasons.size() > 0) {
                            for (int i = 0; i < reasons.size(); i++) {
                                if (reasons.valueAt(i).booleanValue() != states.valueAt(i).booleanValue()) {
                                    reason = "将减少此类内容的推荐";
                                    break;
                                }
                            }
                        }
                        String msg = "";
                        if (TextUtils.isEmpty(oldComplaint) && !TextUtils.isEmpty(complaint)) {
                            if (!TextUtils.isEmpty(reason))
                                reason += "\n";
                            msg = reason + "举报成功";
                            ToastUtils.makeText(WebActivity.this, msg).show();
                        } else if (!TextUtils.isEmpty(oldComplaint) && !TextUtils.equals(oldComplaint, complaint)) {
                            if (!TextUtils.isEmpty(reason))
                                reason += "\n";
                            msg = reason + "修改完成";
                            ToastUtils.makeText(WebActivity.this, msg).show();
                        } else if (!TextUtils.isEmpty(reason)) {
                            msg = reason;
                            ToastUtils.makeText(WebActivity.this, msg).show();
                        }
                        // The new complaint is stored whether or not a toast was shown.
                        getUnlikeRecord().setComplaints(complaint);
                    }
                })
                .show();
    }

    @Override
    public void onCommentCancel() {
        // Cancelling a comment leaves the page the same way as pressing back.
        exitPage();
    }

    @Override
    public StatusBarMode getStatusBarColorMode() {
        return StatusBarMode.status_bar_color_full_screen;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
        try {
            // Calls WebView.onResume through reflection; any reflection failure is ignored and the
            // WebView keeps its state.
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }
        // Restarts comment read timing if comment rows are still visible after resume.
        updateCommentExposure();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the current comment read session before pausing, so that time in the background
        // is not counted.
        AnalyticsReporter.reportReadDuration(getPauseTime(), getNewsInfo());
        clearPauseTime();
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }

        if (doubleScrollView != null) {
            // Saves the web scroll offset under the original URL so that a later instance for the
            // same article can restore it.
            webViewScrollPositions.put(getOriginalUrl(), doubleScrollView.getWebViewScrollY());
        }
    }

    @Override
    protected boolean shouldReportPenetrate() {
        // Penetrate reporting waits until the page has loaded.
        return isPageLoaded;
    }

    @Override
    protected void onDestroy() {
        // After the super call, the timer stops, the bridge is torn down, and webView is set to
        // null so that later timer ticks and callJs calls do nothing.
        super.onDestroy();
        stopScrollTimer();
        if (appJsInterface != null) {
            appJsInterface.onDestroy();
        }
        webView = null;
        if (commentAdapter != null) {
            commentAdapter.resetComments();
        }

        // Reports font size type 0 when the dialog was shown here; otherwise type 1 if the global
        // change flag is set, clearing that flag so it is reported only once.
        if(isFontDialogShown) {
            AnalyticsReporter.reportFontSize(0, ThemeUtils.getFontSizeMode().ordinal());
        } else if(FontDialogState.fontSizeChanged) {
            FontDialogState.fontSizeChanged = false;
            AnalyticsReporter.reportFontSize(1, ThemeUtils.getFontSizeMode().ordinal());
        }

        isFontDialogShown = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no menu items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports comment exposure to the tracker at most once per instance, the first time the end of
     * the article is reached.
     */
    public void reportCommentExposure() {
        if(!isCommentTracked) {
            isCommentTracked = true;
            CommentTracker.getInstance().trackExposure(this, getNewsInfo(), getLaunchType());
        }
    }

    @Override
    public void popBackStep() {
        // Only a single pending back step is handled here: it closes the composer and allows
        // sliding again.
        if(pendingBackSteps == 1) {
            dismissComposer();
            setSwipeEnabled(true);
        }
    }

    @Override
    protected void onCommentSubmitted() {
        // Expands the scroll view and selects list position 1 so that the user sees the comment
        // area after submitting.
        doubleScrollView.setCollapsed(false);
        commentListView.setSelection(1);
    }

    @Override
    protected void submitComment(String comment, final DetailCommentActivity.CommentCallback commentCallback) {
        if(commentAdapter != null) {
            // Submits a top-level comment through the adapter with no reply target.
            commentAdapter.submitReply(comment, null, commentCallback);
        }
    }

    @Override
    protected void onCommentsEnabled() {
        if (commentAdapter != null) {
            // On each result, updates the count view, redraws the list and stores the adapter's
            // pending count as the article's comment count.
            commentAdapter.addListener(new com.evrovan.toptennews.comment.CommentCallback() {
                @Override
                public void onResult(int commentCount) {
                    if (commentAdapter != null) {
                        setCommentCountView(commentCount);
                        commentAdapter.notifyDataSetChanged();
                        NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
                    }
                }

                @Override
                public void onError(int statusCode, String errorMsg) {
                    super.onError(statusCode, errorMsg);
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Tapping the error view retries: it hides the error view, shows loading and calls loadPage
     * again.
     */
    private void showNetworkError() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.VISIBLE);
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkErrorView.setVisibility(View.GONE);
                    showLoading();
                    loadPage();
                }
            });
        }
    }

    public void hideNetworkError() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * If the window has not had focus yet, waits 100 ms and shows the error only if focus has
     * arrived by then; otherwise no error view appears for that failure.
     */
    public void onLoadError() {
        hideLoading();
        if (isWindowFocused) {
            showNetworkError();
        } else {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (isWindowFocused) {
                                showNetworkError();
                            }
                        }
                    },
                    100L
            );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Only set to true, never back to false, so after the first focus errors always show
            // at once.
            isWindowFocused = true;
        }
    }

    private boolean tryScrollToTop() {
        // Returns whatever scrollToTop reports, which onShowAllClicked passes on as its result.
        return doubleScrollView.scrollToTop(true);
    }

    /**
     * Order: clear the error view, stop polling, post the pending event, then finish (which
     * submits the unlike record) with the reverse slide animation.
     */
    private void exitPage() {
        hideNetworkError();
        stopScrollTimer();

        postPendingEvent();

        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Clears isUlaSource before posting, so that the slide and back exit paths cannot post the
     * event twice.
     */
    private void postPendingEvent() {
        if(isUlaSource) {
            isUlaSource = false;
            JokeRcmdEvent event = new JokeRcmdEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open composer step first and leaves the page only when none is pending.
        if (pendingBackSteps > 0) {
            popBackStep();
        } else {
            exitPage();
        }
    }

    @Override
    public void finish() {
        // Every finish path, including slide-to-close, submits the unlike record for newsInfo
        // after the base finish.
        super.finish();
        getUnlikeRecord().submit(newsInfo);
    }

    /**
     * Hides the loading bar and shows the scroll view and, if present, the comment bar's bottom
     * view.
     */
    void showContent() {
        hideLoading();
        doubleScrollView.setVisibility(View.VISIBLE);
        if (commentBar.getBottomView() != null)
            commentBar.getBottomView().setVisibility(View.VISIBLE);
    }

    private void bindTags() {
        List<DetailActivity.Tag> tagList = getTagList();

        // Collects non-empty tag names into the inherited pendingItems and pushes them, with the
        // current news, to the adapter; without tags nothing changes.
        if (tagList != null && tagList.size() > 0) {
            pendingItems = new ArrayList<>();
            for(DetailActivity.Tag tag : tagList) {
                if(tag != null && !TextUtils.isEmpty(tag.tagName)) {
                    pendingItems.add(tag.tagName);
                }
            }
            commentAdapter.setLabels(pendingItems);
            commentAdapter.setCurrentNews(getNewsInfo());
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getWapUrl() {
        // In wap mode url still holds the page address, so it is returned; otherwise url is only
        // an asset file name and the base value is used.
        return isWapMode ? url : super.getWapUrl();
    }

    private void resetLoadingState() {
        hideNetworkError();
    }

    /**
     * Local pages do their first-load work here (loaded flag, start time, stats, header, tags,
     * reveal), while wap pages only bind tags because onPageFinished does the rest. Then it
     * scrolls to comments or restores the saved offset, reports load timing and schedules the font
     * dialog.
     */
    public void onLoadFinished() {
        resetLoadingState();
        if (!isWapMode) {
            isPageLoaded = true;
            startTime = new Date();
            reportDetailStats(labelState);
            initArticleHeader();
            bindTags();
            showContent();
        }
        else {
            bindTags();
        }
        if (autoScrollToComment) {
            startScrollTimer();
        }
        else {
            // The restore waits 150 ms so that the page has laid out before the saved offset is
            // applied.
            if (webViewScrollPositions.containsKey(getOriginalUrl())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (doubleScrollView != null) {
                            doubleScrollView.restoreWebViewScrollY(webViewScrollPositions.get(getOriginalUrl()));
                        }
                    }
                }, 150);
            }
        }

        if (!TextUtils.isEmpty(sessionId)) {
            // Removing the record means load timing is reported at most once for each loadPage
            // session.
            NewsContentLoadResult result = RequestTimingStore.getImageRecord(sessionId);
            if (result != null) {
                RequestTimingStore.removeImageRecord(sessionId);
                result.firstDataTime = System.currentTimeMillis();
                AnalyticsReporter.reportRequestNewsContent(result);
            }
        }

        // Two seconds after loading, the font dialog may open, unless the activity is finishing or
        // destroyed; isDestroyed needs API 17, so older devices skip it.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                                || isFinishing()
                                || isDestroyed()) {
                            return;
                        }
                        showFontSizeDialog();
                    }
                },
                2000L);
    }

    /**
     * Shows the font size dialog at most once per install, tracked by a persisted flag, and only
     * when cloud config allows it; it marks isFontDialogShown for onDestroy.
     */
    public void showFontSizeDialog() {
        boolean configShowed = ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Font_Size_dialog_Showed);
        if (!configShowed && CloudConfig.getBoolean(ConfigKey.SHOW_FONT_SIZE_DIALOG)) {
            isFontDialogShown = true;
            ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Font_Size_dialog_Showed, true);
            FontSizeDialog dialog = new FontSizeDialog(this, this);
            dialog.show();
            dialog.loadFontSize();
            AnalyticsReporter.reportFontSizeDialogShown();
        }
    }

    /**
     * Wraps one argument in single quotes without escaping, so args must not contain a single
     * quote or backslash; for example method f with args x becomes javascript:f('x').
     */
    public void callJs(String method, String args) {
        Logger2.debug("WebActivity", "callJs: " + method + "(" + args + ")");
        String cmd = String.format("javascript:%s(", method) + "'" + args + "'";
        cmd += ")";
        if (webView != null)
            webView.loadUrl(cmd);
    }

    /**
     * Quotes each argument and drops the trailing comma: ["a","b"] gives javascript:m('a','b'),
     * and an empty array gives javascript:m(). As in callJs, arguments are not escaped.
     */
    public void callJsWithArgs(String method, String[] args) {
        Logger2.debug("WebActivity", "callJs: " + method + "(" + args.length + ")");
        StringBuilder sb = new StringBuilder(String.format("javascript:%s(", method));
        for (int i = 0; i < args.length; i++) {
            sb.append('\'').append(args[i]).append("',");
        }
        if(args.length > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(')');
        if (webView != null)
            webView.loadUrl(sb.toString());
    }

    /**
     * With an existing news item, this only updates the penetrate value, a non-empty source_url
     * and publishTimestamp, which getPublishTime prefers. Otherwise it parses a new item from the
     * JSON, fills its ids, links and reports it if commercial, preloads its first image and sets
     * the publish time.
     */
    public void bindNewsInfo(JSONObject json, String contentPenetrate, String listID, String docid) {
        if (newsInfo != null) {
            newsInfo.setContentPenetrate(contentPenetrate);
            if (json != null && json.has("source_url")) {
                String sourceUrl = json.optString("source_url");
                if (!TextUtils.isEmpty(sourceUrl)) {
                    newsInfo.source_url = sourceUrl;
                }
            }
            if (json != null && json.has("publish_time")) {
                publishTimestamp = json.optInt("publish_time");
            }
        } else {
            newsInfo = NewsParserFactory.getInstance().parse("COMMON", json, NewsParser.RELATIVE_NEWS_LIST, 0);

            if (null != newsInfo) {
                newsInfo.setContentPenetrate(contentPenetrate);
                newsInfo.listID = listID;
                newsInfo.docID = docid;
                if(newsInfo.isCommercialType()) {
                    newsInfo.relatedNewsInfo = getNewsInfo();
                    AnalyticsReporter.reportCommercialEvent(AnalyticsReporter.CommercialEventType.Get, AnalyticsReporter.ClickType.NotClick, newsInfo);
                }
                // Reads imageUrl[0], so a parsed item needs at least one image entry.
                preloadImage(newsInfo.imageUrl[0]);
                setPublishTime(newsInfo.publishTime);
            }
        }
    }

    /**
     * Rebuilds the related-news list from the JSON, using UrlNewsParser for isTtNews() items and
     * the COMMON parser otherwise; entries that fail to parse are skipped. An exception stops the
     * loop and skips setNewsList, leaving the cleared list only partly refilled.
     */
    public void bindNewsList(JSONArray jsonList, String relativeListID, int doc_type, String penetrate, boolean isContentPenetrate) {
        newsList.clear();
        try {
            for (int i = 0; i < jsonList.length(); ++i) {
                OneNewsInfo oneNews;
                if(isTtNews()) {
                    oneNews = UrlNewsParser.getInstance().parse((JSONObject) jsonList.get(i), NewsParser.RELATIVE_NEWS_LIST, 1);
                } else {
                    oneNews = NewsParserFactory.getInstance().parse("COMMON", (JSONObject) jsonList.get(i), NewsParser.RELATIVE_NEWS_LIST, 1);
                }
                if(oneNews == null) {
                    continue;
                }

                // Each related item carries the list id, page id and list penetrate values from
                // this call for later reporting.
                oneNews.listID = relativeListID;
                oneNews.pageID = doc_type;
                oneNews.listPenetrate = penetrate;
                oneNews.ifListPenetrate = isContentPenetrate;
                newsList.add(oneNews);
                preloadImage(oneNews.imageUrl[0]);
                if(oneNews.isCommercialType()) {
                    oneNews.relatedNewsInfo = getNewsInfo();
                    AnalyticsReporter.reportCommercialEvent(AnalyticsReporter.CommercialEventType.Get, AnalyticsReporter.ClickType.NotClick, oneNews);
                }
            }

            commentAdapter.setNewsList(newsList);
        } catch (Exception ex) {
        }
    }

    @Override
    public void updateCommentable(boolean isCommentable) {
        super.updateCommentable(isCommentable);
    }

    @Override
    public void onCommentsDisabled() {
        // When comments are turned off, the adapter reloads the detail part and redraws.
        commentAdapter.reloadDetail();
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Non-commercial items are ignored; a commercial one becomes currentNews, which
     * checkCommercialExposure needs before it can report.
     */
    public void setCommercialInfo(OneNewsInfo commercialInfo) {
        if(commercialInfo == null || !commercialInfo.isCommercialType()) {
            return;
        }

        currentNews = commercialInfo;
        currentNews.relatedNewsInfo = getNewsInfo();
        commentAdapter.setCommercialInfo(currentNews);
    }

    /**
     * Warms the image cache with no target view; an IllegalStateException from the loader is
     * logged at verbose level and other failures are ignored.
     */
    private void preloadImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                CommonUtils.loadImage(imageUrl, null, null);
            } catch (IllegalStateException ex) {
                Logger2.verbose("WebActivity", "ImageLoader的Config被gc回收了，暂时先不用关注吧");
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Tracks redirects, injects the offline cache and the ad-block script, and runs the wap
     * first-load work. The url field is the value captured when the client was created.
     */
    final class ArticleWebViewClient extends WebViewClient {

        private final String url;

        public ArticleWebViewClient(String url) {
            this.url = url;
        }

        /**
         * Always returns false, so the WebView follows every navigation itself. A navigation seen
         * while isPageLoading is false, that is after onPageStarted, is treated as a redirect.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
            if(!isPageLoading) {
                isRedirected = true;
            }
            isPageLoading = false;
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String webUrl, Bitmap favicon) {
            super.onPageStarted(view, webUrl, favicon);
            // Clearing isPageLoading here means any later navigation before the finish counts as a
            // redirect.
            isPageLoading = false;
        }

        @Override
        public void onPageFinished(WebView view, String webUrl) {
            super.onPageFinished(view, webUrl);

            Logger2.debug("WebActivity", String.format("Load %s finished", webUrl));

            // A finish with no redirect marks the real load done. A finish that follows a redirect
            // only clears isRedirected, so the next finish is treated as the real one.
            if (!isRedirected) {
                isPageLoading = true;
            }
            if (isPageLoading && !isRedirected) {
                try {
                    // For a wap page with no error and an offline cache entry, asks the page to
                    // send its HTML to local_obj.showSource, then runs the cached script on the
                    // next loop.
                    if (isWapMode && !hasLoadError && OfflinePageCache.getInstance().contains(url)) {
                        view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                        String cache = OfflinePageCache.getInstance().getContent(url);
                        if (!TextUtils.isEmpty(cache)) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl("javascript:" + cache);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                }
            }
            else {
                isRedirected = false;
            }
            // The ad-block script is injected after every finish, including finishes that follow
            // redirects.
            String script = loadAdBlockScript();
            if (!TextUtils.isEmpty(script)) {
                view.loadUrl(script);
            }

            // Wap pages do their first-load work here once: header, reveal, loaded flag, start
            // time and stats.
            if(isWapMode && !isLocalPageLoaded) {
                isLocalPageLoaded = true;
                initArticleHeader();
                showContent();
                isPageLoaded = true;
                startTime = new Date();
                reportDetailStats(labelState);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger2.debug("WebActivity", String.format("Load %s error : %d : %s", failingUrl, errorCode, description));
            // Marks the error so that offline cache injection is skipped, then shows the network
            // error UI, possibly after a short focus wait.
            hasLoadError = true;
            onLoadError();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Stores a JSON array for later retrieval through getPendingJsonArray; nothing else in this
     * class reads it.
     */
    public void setPendingJsonArray(JSONArray jsonArray) {
        pendingJsonArray = jsonArray;
    }

    public JSONArray getPendingJsonArray() {
        return pendingJsonArray;
    }

    /**
     * Converts page coordinates to window pixels by scaling and then adding the WebView's window
     * offset; returns left, top, right, bottom. With scale 2 and offset (0, 200), the point (10,
     * 30) becomes (20, 260).
     */
    public int[] mapToWindowRect(int left, int top, int right, int bottom) {
        float scale = webView.getScale();
        int pos[] = {0, 0};
        webView.getLocationInWindow(pos);

        int[] result = new int[4];
        result[0] = (int) (left * scale) + pos[0];
        result[2] = (int) (right * scale) + pos[0];
        result[1] = (int) (top * scale) + pos[1];
        result[3] = (int) (bottom * scale) + pos[1];

        return result;
    }

    /**
     * Accepts tag load results without acting on them.
     */
    public void onTagsLoaded(boolean loaded, List<String> tags) {

    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void setContentUrl(String url) {
        super.setContentUrl(url);
    }

    @Override
    public void setPublishTime(long publishTime) {
        super.setPublishTime(publishTime);
    }

    /**
     * Opens the given address in NormalWebActivity with the topic as its title, using the forward
     * slide transition.
     */
    public void openNormalWeb(String url, String topic) {
        Intent intent = new Intent(this, NormalWebActivity.class);
        intent.putExtra(NormalWebActivity.URL_EXTRA, url);
        intent.putExtra(NormalWebActivity.TITLE_EXTRA, topic);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void submitReport(String reportType, String commentID) {
        // After the base report, opens CommentReplyActivity for the comment. The adapter's comment
        // has to be a CommentItem, because it is cast to one before it is put in the intent.
        super.submitReport(reportType, commentID);
        PendingNewsHolder.setPending(getNewsInfo());

        Comment comment = commentAdapter.getCommentById(commentID);
        Intent intent = new Intent(this, CommentReplyActivity.class);
        intent.putExtra("comment_info", (CommentItem) comment);
        intent.putExtra("topic_id", getUrl());
        intent.putExtra("url", getOriginalUrl());
        intent.putExtra("docid", getDocID());
        intent.putExtra("prefix", reportType);
        intent.putExtra("status_bar_color", getColor());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        AnalyticsReporter.reportClickCommentItem(getNewsInfo());
    }

    /**
     * EventBus delivers this on the main thread; the config's app, configType and configEnabled
     * map to a comment id, a count and a like state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushConfig config) {
        if (config != null) {
            updateApproveState(config.app, config.configType, config.configEnabled);
        }
    }

    /**
     * Refreshes hot comments and comment statuses, then pushes the adapter's pending count to the
     * count view and the data manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedValue namedValue) {
        if (commentAdapter == null || namedValue == null)
            return;
        commentAdapter.refreshHotComments();
        setCommentCountView(commentAdapter.getPendingCount());
        commentAdapter.updateCommentStatus(namedValue.app, namedValue.value);
        commentAdapter.notifyDataSetChanged();
        NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
    }

    /**
     * Selects the page after the deleted comment's replies, for example 3 replies gives page 4 and
     * none gives 1, then updates the status and the counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentEvent(CommentPair tempCommentPair) {
        if (commentAdapter != null) {
            if (tempCommentPair != null && tempCommentPair.firstComment != null && tempCommentPair.secondComment != null) {
                commentAdapter.selectPage(tempCommentPair.firstComment.getReplyCount() > 0 ? (tempCommentPair.firstComment.getReplyCount() + 1) : 1);
                commentAdapter.updateCommentStatus(tempCommentPair.secondComment.getCmtId(), tempCommentPair.value);
            }
            setCommentCountView(commentAdapter.getPendingCount());
            NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the adapter's like state, then patches only the matching row that is currently on
     * screen, stopping at the first match; rows off screen pick up the state when they are next
     * bound.
     */
    private void updateApproveState(String app, int value, boolean isApproved) {
        if (commentAdapter == null || commentListView == null)
            return;
        if (isApproved) {
            commentAdapter.onCommentLiked(app);
        } else {
            commentAdapter.onCommentUnliked(app);
        }
        for (int i = 0; i < commentListView.getChildCount(); i++) {
            final View item = commentListView.getChildAt(i);
            Comment comment = (Comment) item.getTag(R.id.comment_info);
            if (comment != null && TextUtils.equals(comment.getCmtId(), app)) {
                ApproveView approveView = (ApproveView) item.findViewById(R.id.approve_erea);
                approveView.setApproved(isApproved, value);
                break;
            }
        }
    }

    @Override
    protected void onCommentAdded(Comment comment) {
        if(commentAdapter != null) {
            // Adds the new comment to the adapter and redraws at once.
            commentAdapter.addComment(comment);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBeforeCommentSent() {
        if(commentAdapter != null) {
            // Syncs the count view, the news item's commentCnt and the data manager with the
            // adapter's pending count before a comment is sent.
            setCommentCountView(commentAdapter.getPendingCount());
            newsInfo.commentCnt = commentAdapter.getPendingCount();
            NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
        }
    }

    @Override
    public ListView getListView() {
        // Returns the comment list so that base-class code works on the same list view.
        return commentListView;
    }
}
