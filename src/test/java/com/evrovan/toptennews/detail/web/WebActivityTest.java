/*
 * Robolectric tests that open the main screen on a category and tap a row of a given article type
 * in whichever news list is shown. They then check the detail, picture, topic or feature screen it
 * opens. A local news server, started once per class, serves as proxy. Tests that leave data on it
 * swap in a fresh server with ownServer and restore the class one in finally with backTo. Each
 * test calls main(...) first, which sets the controller that tearDown takes down. PhoneHost.run
 * lets time pass between steps. Page JavaScript is played by calling the WebView's registered
 * interfaces and reading the javascript: URL the app loads back.
 */
package com.evrovan.toptennews.detail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo.PicType;
import com.evrovan.toptennews.base.newsinfo.typed.AggregatedNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.dialog.FontSizeDialog;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigLoader;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.detail.beauty.BeautyDetailActivity;
import com.evrovan.toptennews.detail.joke.JokePicsActivity;
import com.evrovan.toptennews.detail.pickcollection.ToutiaoPictureActivity;
import com.evrovan.toptennews.detail.specialtopic.TopicActivity;
import com.evrovan.toptennews.detail.wap.FeatureWebActivity;
import com.evrovan.toptennews.js.AppJsInterface;
import com.evrovan.toptennews.jsbridge.ActivityJsInterface;
import com.evrovan.toptennews.jsbridge.LocalJsInterface;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.net.newslist.NewsSourceManager;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.offline.OfflinePageCache;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.welcome.PhoneHost;
import com.facebook.soloader.SoLoader;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.newsserver.NewsServer;

/**
 * Article, joke, topic, picture and feature pages, opened by tapping rows of the main screen's
 * lists. The class has a sandbox of its own ("webtest" sets it apart).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "webtest")
public class WebActivityTest {
    /**
     * Static so that every test shares it; ownServer and backTo replace it for a while, and get()
     * always reads whichever server it holds.
     */
    private static NewsServer server;
    /**
     * Set only by main(...); tearDown dereferences it, so every test has to call main before it
     * ends.
     */
    private ActivityController<MainTabActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    /** Swaps in a stand-in of the test's own, so what the test leaves there stays out of later tests. */
    private static NewsServer ownServer() throws Exception {
        // Keeps the class server, then starts a new one and routes the proxy to it; the value
        // returned has to be passed to backTo.
        NewsServer classServer = server;
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
        return classServer;
    }

    /**
     * Stops the test's own server first, then points the field and the proxy back at the class
     * server.
     */
    private static void backTo(NewsServer classServer) {
        server.stop();
        server = classServer;
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        // what the screen posted runs before the next test, as on a phone
        main.pause().stop().destroy();
        // Runs the work that the destroy steps posted, so it cannot leak into the next test.
        shadowOf(Looper.getMainLooper()).idle();
        SoLoader.deinitForTest();
    }

    /** The main screen, on the category named, once its list shows rows. */
    Activity main(String category) throws Exception {
        // PhoneHost is booted and the guide flag set before the activity is built, and the 3000 ms
        // run lets the first list load.
        PhoneHost.boot();
        ConfigManager.getInstance().put(ConfigManager.ConfKey.Conf_Guide_Show, true);
        this.main = Robolectric.buildActivity(MainTabActivity.class).setup();
        Activity main = this.main.get();
        PhoneHost.run(3000);
        // Tabs are matched on their exact text; each match is clicked and given 3000 ms, and if
        // nothing matches, the default category stays.
        for (View tab : main.findViewById(R.id.category_tabar).getTouchables()) {
            if (tab instanceof TextView && category.equals(((TextView) tab).getText().toString())) {
                tab.performClick();
                PhoneHost.run(3000);
            }
        }
        return main;
    }

    /** The first item of the shown news list whose article type is one of those named. */
    static OneNewsInfo item(Activity main, OneNewsInfo.ArticleType... types) {
        // The first row whose articleType is in the given list, or null.
        return item(main, o -> Arrays.asList(types).contains(o.articleType));
    }

    static OneNewsInfo item(Activity main, Predicate<OneNewsInfo> which) {
        // Only the list found by shownList is searched, in adapter order; non-OneNewsInfo rows are
        // skipped, and null comes back when nothing matches.
        ListView list = shownList(main.getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof OneNewsInfo && which.test((OneNewsInfo) list.getItemAtPosition(i))) {
                return (OneNewsInfo) list.getItemAtPosition(i);
            }
        }
        return null;
    }

    /**
     * Scrolls the shown news list to the item's row, taps it (or its view of the id given, which
     * the tap reaches as a touch does: that view or its nearest clickable parent) and starts what
     * it opens.
     */
    static Activity tap(Activity main, OneNewsInfo item, int... in) throws Exception {
        ListView list = shownList(main.getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            // Compares by identity, so item has to be the very instance that item(...) returned
            // from this list.
            if (list.getItemAtPosition(i) == item) {
                list.setSelection(i);
                PhoneHost.run(200);
                // Child indexes count from the first visible row: once setSelection has put row 12
                // first on screen, row 12 is child 0.
                View target = list.getChildAt(i - list.getFirstVisiblePosition());
                // Only the first id given is used.
                target = in.length == 0 ? target : target.findViewById(in[0]);
                // Climbs to the nearest clickable ancestor, the way a touch event would; it
                // assumes one exists.
                while (!target.isClickable()) {
                    target = (View) target.getParent();
                }
                // The tap is only valid on a view that is shown and laid out with height.
                assertTrue(target.isShown() && target.getHeight() > 0);
                target.performClick();
            }
        }
        // Waits up to 3000 ms for the started intent, starts its activity, then runs 1000 ms so
        // the new screen settles.
        Activity opened = PhoneHost.start(PhoneHost.nextStarted(main, 3000));
        PhoneHost.run(1000);
        return opened;
    }

    /**
     * Depth-first search for the first ListView that is shown, sits at x 0 in the window and has
     * more than one child; a list whose left edge lies elsewhere is skipped.
     */
    static ListView shownList(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v instanceof ListView && v.isShown() && at[0] == 0 && ((ListView) v).getChildCount() > 1) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The data a page callback got: {status, key} read from the last call into the page. */
    static JSONObject callbackData(WebView webView, String callback) throws Exception {
        // Expects a URL of the form javascript:cb("…"); the text between the first "(" and the
        // last character is a JSON string literal. For example, javascript:cb("{\"key\":\"k\"}")
        // decodes to {"key":"k"}.
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:" + callback + "(\""));
        String arg = (String) new JSONTokener(call.substring(call.indexOf('(') + 1, call.length() - 1)).nextValue();
        return new JSONObject(arg);
    }

    /** The view under root that shows the text. */
    static View withText(View root, String text) {
        // Children are searched before the root itself, so the deepest first match in child order
        // wins; it returns null if none.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? root : null;
    }

    /** What the stand-in answers at the path. */
    static String get(String path) throws Exception {
        // A blocking GET against whichever server the field holds at the time.
        return new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + path).build()).execute().body().string();
    }

    @Test
    public void anArticleShowsItsPageRelatedNewsAndBarsAndAnswersThePageFromTheContentCommand() throws Exception {
        Activity main = main("推荐");
        OneNewsInfo item = item(main, OneNewsInfo.ArticleType.Normal);
        WebActivity web = (WebActivity) tap(main, item);
        WebView page = (WebView) web.findViewById(R.id.detail_web_view);
        // An article page loads the row's wapUrl.
        assertEquals(item.wapUrl, shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the client's page-finished callback is called by
        // hand to start the related news and bars.
        shadowOf(page).getWebViewClient().onPageFinished(page, item.wapUrl);
        PhoneHost.run(2000);

        // the page and the list under it scroll between the top bar and the comment bar
        View scroll = web.findViewById(R.id.double_scroll_view);
        View bar = web.findViewById(R.id.comment_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue(scroll.isShown() && bar.isShown() && page.isShown());
        // The comment bar's bottom edge has to meet the bottom of the window.
        assertEquals(web.getWindow().getDecorView().getHeight(), at[1] + bar.getHeight());
        // A loading bar under 20 px tall counts as collapsed.
        assertTrue(web.findViewById(R.id.pb_loading).getHeight() < 20);
        // the related news of the article's content reply fill the header's list
        ViewGroup related = (ViewGroup) web.findViewById(R.id.news_container);
        // Four related rows are expected from the server's content reply.
        assertEquals(4, related.getChildCount());
        assertTrue(web.findViewById(R.id.unlike_layout).isShown());

        AppJsInterface app = (AppJsInterface) shadowOf(page).getJavascriptInterface("App");
        // The page asks for data and gets a key back through onArticleData; getData then swaps
        // that key for the JSON.
        app.requestData("{\"status\":\"start\",\"callback\":\"onArticleData\"}");
        PhoneHost.run(1500);
        JSONObject answer = new JSONObject(app.getData(callbackData(page, "onArticleData").getString("key")));
        JSONObject article = answer.getJSONArray("url_info").getJSONObject(0);
        assertEquals(item.title, article.getString("title"));
        // The content only has to hold the part of the title before the full-width colon.
        assertTrue(article.getString("content").contains(item.title.split("：")[0]));
    }

    @Test
    public void aRelatedRowsBanFoldsTheRowAndReachesTheServer() throws Exception {
        // The ban is written to the server, so the test uses a server of its own.
        NewsServer classServer = ownServer(); // the ban stays with a stand-in of its own
        try {
            Activity main = main("推荐");
            OneNewsInfo item = item(main, OneNewsInfo.ArticleType.Normal);
            WebActivity web = (WebActivity) tap(main, item);
            WebView page = (WebView) web.findViewById(R.id.detail_web_view);
            shadowOf(page).getWebViewClient().onPageFinished(page, item.wapUrl);
            PhoneHost.run(2000);
            ViewGroup related = (ViewGroup) web.findViewById(R.id.news_container);
            // the ban, through the helper the page gives its rows, as a list row's ban goes
            View row = related.getChildAt(0);
            OneNewsInfo unliked = (OneNewsInfo) row.getTag(R.id.news_list_item_tag_info);
            // Clicks the row's ban button through the helper's listener built for the webview list
            // type, which opens the ban panel dialog.
            new NewsListAdapterHelper(web, ListType.e_type_webview).getUpClickListener().onClick(row.findViewById(R.id.news_ban_btn));
            View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Chooses the row's source as the reason, then confirms.
            withText(panel, "来源: " + unliked.source).performClick();
            withText(panel, "确定").performClick();
            String banned = "";
            // Polls up to 50 times, 100 ms apart, until the server's blacklist holds the row's
            // url.
            for (int i = 0; i < 50 && !banned.contains(unliked.url); i++) {
                PhoneHost.run(100);
                banned = get("/?cmd=blacklist");
            }
            assertTrue(banned, banned.contains(unliked.url));
            // The banned row folds away.
            assertEquals(View.GONE, row.getVisibility());
        } finally {
            backTo(classServer);
        }
    }

    @Test
    public void aJokeOpensTheLocalPageWhichGetsThatJokeThroughItsCallback() throws Exception {
        Activity main = main("笑话");
        PictureNewsInfo joke = (PictureNewsInfo) item(main, OneNewsInfo.ArticleType.Joke);
        WebActivity web = (WebActivity) tap(main, joke);
        WebView page = (WebView) web.findViewById(R.id.detail_web_view);
        // A joke loads the bundled local page, not its wapUrl.
        assertEquals("file:///android_asset/local_pages/detail_page/duanzi.html", shadowOf(page).getLastLoadedUrl());

        // what the page does once loaded
        AppJsInterface app = (AppJsInterface) shadowOf(page).getJavascriptInterface("App");
        ActivityJsInterface activity = (ActivityJsInterface) shadowOf(page).getJavascriptInterface("Activity");
        // Plays the local page: it requests data, reads the joke through the key, then reports
        // that loading has finished.
        app.requestData("{\"status\":\"start\",\"callback\":\"onArticleData\"}");
        PhoneHost.run(500);
        JSONObject data = new JSONObject(app.getData(callbackData(page, "onArticleData").getString("key")))
                .getJSONArray("url_info").getJSONObject(0);
        assertEquals(joke.getContent(), data.getString("content"));
        assertEquals(joke.url, data.getString("url"));
        activity.onLoadFinished();
        PhoneHost.run(500);
        assertTrue(web.findViewById(R.id.double_scroll_view).isShown());
        web.onBackPressed();

        // a joke's picture (not a GIF) in its row opens the joke's pictures, captioned with the joke
        PictureNewsInfo withPicture = (PictureNewsInfo) item(main, o -> o.articleType == OneNewsInfo.ArticleType.Joke
                && ((PictureNewsInfo) o).getImagesCount() > 0 && ((PictureNewsInfo) o).iterator().next().getPicType() == PicType.PIC_NORMAL);
        // Picks a joke whose first picture is PIC_NORMAL and taps its picture view, not the row.
        Activity pictures = tap(main, withPicture, R.id.joke_one_pic_image);
        assertTrue(pictures instanceof JokePicsActivity);
        // A single picture, so the index reads 1/1.
        assertEquals("1/1", ((TextView) pictures.findViewById(R.id.pictures_index)).getText().toString());
        assertEquals(withPicture.getContent(), ((TextView) pictures.findViewById(R.id.pictures_caption)).getText().toString());
    }

    @Test
    public void aPartnerPictureItemOfTheHotListOpensItsPictures() throws Exception {
        // A second server started with --partner-videos; the proxy is switched to it inside try,
        // so finally always points it back.
        NewsServer partner = NewsServer.start(0, "stubs/newsserver", "--partner-videos");
        try {
            NewsServer.useAsProxy(partner.port(), "stubs/newsserver");
            PhoneHost.boot();
            NewsDataManager.getInstance().clear(); // lists of the earlier test stay in this process
            // the start-up's cloud config step picks the partner feed, whose hot list has the item
            CloudConfigLoader.getInstance().getActions();
            NewsSourceManager.getInstance().init();
            Activity main = main("热点");
            OneNewsInfo item = item(main, o -> o instanceof AggregatedNewsInfo);
            Activity pictures = tap(main, item);
            assertTrue(pictures instanceof ToutiaoPictureActivity);
            assertEquals("1/3", ((TextView) pictures.findViewById(R.id.pictures_index)).getText().toString());
            assertEquals(item.title, ((TextView) pictures.findViewById(R.id.pictures_caption)).getText().toString());
        } finally {
            // Restores the proxy, the data source config, the source manager and the cached lists,
            // so later tests see the default feed.
            NewsServer.useAsProxy(server.port(), "stubs/newsserver");
            partner.stop();
            CloudConfig.reset(ConfigKey.DataSource);
            NewsSourceManager.getInstance().init();
            NewsDataManager.getInstance().clear();
        }
    }

    @Test
    public void theFavouriteShowsOnReopeningAndMoreOpensTheFontPanelEachTime() throws Exception {
        // Clears the singleton through reflection, so a fresh manager is created as on start-up.
        ReflectionHelpers.setStaticField(NewsDataManager.class, "instance", null); // as after a start: no page opened yet
        Activity main = main("推荐");
        OneNewsInfo item = item(main, OneNewsInfo.ArticleType.Normal);
        WebActivity web = (WebActivity) tap(main, item);
        View fav = web.findViewById(R.id.comment_bar_fav);
        assertFalse(fav.isSelected());
        fav.performClick();
        // The loop runs twice to show that the font panel opens again after it has been dismissed.
        for (int i = 0; i < 2; i++) {
            web.findViewById(R.id.comment_top_more).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof FontSizeDialog);
            ShadowDialog.getLatestDialog().dismiss();
        }
        web.onBackPressed();

        // a new process holds no favourites: 我的收藏 (Me tab) reads the saved ones back
        NewsDataManager.getInstance().setFavorites(new ArrayList<>());
        PhoneHost.allowEmbeddedActivities();
        PhoneHost.tabIndicator(main, "profile").performClick();
        main.findViewById(R.id.favnews).performClick();
        Activity favs = PhoneHost.start(shadowOf(main).getNextStartedActivity());
        View saved = ((ViewGroup) favs.findViewById(R.id.viewpager)).getChildAt(0);
        // Polls up to 50 × 100 ms until the saved list shows titles.
        for (int i = 0; i < 50 && PhoneHost.newsTitles(saved).isEmpty(); i++) {
            PhoneHost.run(100);
        }
        assertEquals(Arrays.asList(item.title), PhoneHost.newsTitles(saved));
        PhoneHost.tabIndicator(main, "home").performClick();
        // On reopening, the button reflects the saved state, and a second click removes the
        // favourite.
        WebActivity again = (WebActivity) tap(main, item);
        assertTrue(again.findViewById(R.id.comment_bar_fav).isSelected());
        again.findViewById(R.id.comment_bar_fav).performClick();
        assertFalse(NewsDataManager.getInstance().isFavorite(item));
    }

    @Test
    public void aWapPageThatADeadLinkRuleNamesReportsItsSource() throws Exception {
        NewsServer classServer = ownServer(); // the report stays with a stand-in of its own
        try {
            Activity main = main("推荐");
            OneNewsInfo item = item(main, OneNewsInfo.ArticleType.Normal);
            // The rule's pattern is the item's wapUrl itself, in the JSON form the cloud config
            // keeps.
            OfflinePageCache.setDeadLinkRule("[{\"pattern\":\"" + item.wapUrl + "\",\"js\":\"fix()\"}]"); // as the cloud config keeps it
            WebActivity web = (WebActivity) tap(main, item);
            WebView page = (WebView) web.findViewById(R.id.detail_web_view);
            // the calls the loaded page gets from the app, as its browser would run them
            List<String> calls = new ArrayList<>();
            // A WebView that records each loadUrl call, passed to onPageFinished to capture the
            // scripts the app runs.
            WebView browser = new WebView(web) {
                @Override
                public void loadUrl(String url) {
                    calls.add(url);
                }
            };
            shadowOf(page).getWebViewClient().onPageFinished(browser, item.wapUrl);
            // The page should be asked to send its HTML, read through innerHTML, to
            // local_obj.showSource.
            String call = calls.stream().filter(c -> c.startsWith("javascript:window.local_obj.showSource(")).findFirst().orElse(null);
            assertTrue(calls.toString(), call != null && call.contains("innerHTML"));
            ((LocalJsInterface) shadowOf(page).getJavascriptInterface("local_obj")).showSource("<head><p>gone</p></head>");
            JSONArray reports = new JSONArray();
            // Polls up to 50 × 100 ms for a dead_links entry on the server's stats.
            for (int i = 0; i < 50 && reports.length() == 0; i++) {
                PhoneHost.run(100);
                reports = new JSONObject(get("/standin/stats")).getJSONArray("dead_links");
            }
            assertEquals(item.wapUrl, reports.getJSONObject(0).getString("url"));
            assertEquals("<head><p>gone</p></head>", reports.getJSONObject(0).getString("content"));
        } finally {
            // The rules are cleared before the class server is restored.
            OfflinePageCache.clearDeadLinkRules();
            backTo(classServer);
        }
    }

    @Test
    public void theRecommendedListsSpecialTopicBeautyAndCommercialRowsOpenTheirScreens() throws Exception {
        Activity main = main("推荐");
        OneNewsInfo special = item(main, OneNewsInfo.ArticleType.SpecialTopic);
        Activity topic = tap(main, special);
        assertTrue(topic instanceof TopicActivity);
        List<String> texts = PhoneHost.texts(topic.getWindow().getDecorView());
        assertEquals(special.title, texts.get(0));
        // The topic screen has to show its related-recommendation heading and more than six texts.
        assertTrue(texts.toString(), texts.contains("相关推荐") && texts.size() > 6);

        ListNewsInfo beauty = (ListNewsInfo) item(main, OneNewsInfo.ArticleType.BeautyInToutiao);
        Activity pictures = tap(main, beauty);
        assertTrue(pictures instanceof BeautyDetailActivity);
        assertEquals("1/3", ((TextView) pictures.findViewById(R.id.pictures_index)).getText().toString());

        OneNewsInfo ad = item(main, OneNewsInfo.ArticleType.Commercial1);
        Activity feature = tap(main, ad);
        assertTrue(feature instanceof FeatureWebActivity);
        assertEquals(ad.url, shadowOf((WebView) feature.findViewById(R.id.normal_web_view)).getLastLoadedUrl());
        // a tap on the page's download link (the app it offers) is reported once the system adds that package
        OkHttpClient http = new OkHttpClient();
        // Fetches the ad page and pulls out an href ending in .apk. (?s) lets the dots cross
        // newlines, and the greedy leading .* picks the last such link. If nothing matches, the
        // whole body comes back unchanged.
        String link = http.newCall(new Request.Builder().url(ad.url).build()).execute().body().string().replaceAll("(?s).*href=\"([^\"]+\\.apk)\".*", "$1");
        shadowOf((WebView) feature.findViewById(R.id.normal_web_view)).getDownloadListener().onDownloadStart(link, "", "", "", 10);
        // The download leaves the app as a started activity with the link as its data.
        assertEquals(link, shadowOf(feature).getNextStartedActivity().getDataString()); // the system downloads it
        // The package name comes from the ad row's extraInfo.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad.extraInfo.getAsString("pkg_name")));
        shadowOf(feature.getApplication()).getReceiversForIntent(added).forEach(r -> r.onReceive(feature, added));
        String stats = "";
        // Polls up to 40 × 100 ms for an install entry carrying this link.
        for (int i = 0; i < 40 && !stats.contains("\"finalurl\":\"" + link + "\",\"action\":\"install\""); i++) {
            PhoneHost.run(100);
            stats = http.newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/standin/stats").build()).execute().body().string();
        }
        // The expected sgpv and sgacc are the query parameters of the ad's url.
        Uri page = Uri.parse(ad.url); // the report names the ad whose page offered the app
        assertTrue(stats, stats.contains("\"sgpv\":\"" + page.getQueryParameter("sgpv") + "\",\"sgacc\":\"" + page.getQueryParameter("sgacc")
                + "\",\"finalurl\":\"" + link + "\",\"action\":\"install\""));

        // a beauty tag's bucket: the user adds the bucket's channel in the category editor; its rows show tags
        main.findViewById(R.id.category_edit_button_wrapper).performClick();
        // The editor is started for a result, which is then delivered by hand with RESULT_OK.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        Activity editor = PhoneHost.start(edit.intent);
        ListView channels = (ListView) editor.findViewById(R.id.category_edit_list);
        // Every row matching 小呆萌 is item-clicked, which adds that channel.
        for (int i = 0; i < channels.getCount(); i++) {
            if ("小呆萌".equals(channels.getItemAtPosition(i))) {
                shadowOf(channels).performItemClick(i);
            }
        }
        editor.findViewById(R.id.category_edit_back).performClick();
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
        PhoneHost.run(500);
        for (View tab : main.findViewById(R.id.category_tabar).getTouchables()) {
            if (tab instanceof TextView && "小呆萌".equals(((TextView) tab).getText().toString())) {
                tab.performClick();
                PhoneHost.run(3000);
            }
        }
        ListNewsInfo tagged = (ListNewsInfo) item(main, OneNewsInfo.ArticleType.Beauty);
        // Taps the row's first tag text; the screen it opens is titled with that tag and lists
        // news.
        Activity next = tap(main, tagged, R.id.text_tag1);
        assertEquals(tagged.mtagList.get(0).content, ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(PhoneHost.newsTitles(next.getWindow().getDecorView()).isEmpty());
    }
}
