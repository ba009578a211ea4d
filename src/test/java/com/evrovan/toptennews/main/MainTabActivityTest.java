/*
 * Runs the main tab screen under Robolectric with its network traffic sent to a local news server.
 * It checks tabs, start intents, category edits, profile settings, updates, favourites, and the
 * home lists' pull, load-more, unlike and city picking. The shared server lives for the whole
 * class; tests with a server of their own point the proxy back at the shared one before stopping
 * theirs. Every screen is built through open, which records its controller so tearDown can destroy
 * it and wait out its calls. Expected texts come from the server's seed file through seedTexts,
 * and helpers synthesise a finger's taps and pulls.
 */
package com.evrovan.toptennews.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.Services.MsgPullService;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.city.data.CityDataSource;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigLoader;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.common.ui.theme.ThemeColor;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.detail.NewsCategoryContentActivity;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.login.LoginActivity;
import com.evrovan.toptennews.main.hotpoint.HotPointActivity;
import com.evrovan.toptennews.net.download.DownloadManager;
import com.evrovan.toptennews.net.newslist.NewsSourceManager;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.NewsContainerLayout;
import com.evrovan.toptennews.passport.DataUsageLabels;
import com.evrovan.toptennews.passport.SogouPassport;
import com.evrovan.toptennews.profile.FavAndHistoryActivity;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.welcome.PhoneHost;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.newsserver.NewsServer;

/** The main screen against the news stand-in, in a sandbox of its own ("example.maintabs"), as a fresh process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "example.maintabs")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainTabActivityTest {
    /**
     * Started once for the class; its port is reused to restore the proxy and to query the
     * blacklist directly.
     */
    private static NewsServer server;
    /**
     * Each controller built by open, so tearDown can take down the screens a test left alive.
     */
    private final List<ActivityController<MainTabActivity>> opened = new ArrayList<>();
    /**
     * Non-null only while a test runs against a server of its own; tearDown restores the proxy and
     * stops it.
     */
    private NewsServer own; // a stand-in of the test's own (freshHome)

    /** Whatever the screen asks of the network goes to the local stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed and the real port is read back with port(), so the proxy always follows
        // whatever the server reports.
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        HttpRequests.setClient(null); // the app's client is built anew with the stand-in's settings
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        // Both context holders get this test's application, since every Robolectric test has a
        // fresh one.
        SeNewsApplication.setContext(RuntimeEnvironment.getApplication());
        // the home categories as a first start takes them from the stand-in (other tests leave theirs)
        List<CategoryItem> channels = new ArrayList<>();
        // With null, seedTexts returns the seed's category names in file order, and each becomes a
        // plain CategoryItem.
        for (String name : seedTexts(null)) {
            channels.add(new CategoryItem(name, 0, "", "", ""));
        }
        // applyEdits replaces whatever category list an earlier test left behind.
        LocalCityManager.getInstance().applyEdits(channels);
        NewsDataManager.getInstance().clear(); // nor any stories of earlier tests
        // Test mode is set before the image pipeline is initialised, and tearDown undoes both in
        // reverse order.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws InterruptedException {
        // the user leaves each screen a test opened
        for (ActivityController<MainTabActivity> controller : opened) {
            // A test may already have destroyed the screen itself, so only live screens are taken
            // through pause, stop and destroy.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // what the screens asked of the network answers in this test, not in the next
        for (int i = 0; i < 100 && HttpRequests.client().dispatcher().runningCallsCount() > 0; i++) {
            PhoneHost.settle(50);
        }
        // One more settle after the calls end lets their callbacks finish inside this test.
        PhoneHost.settle(50);
        // The night-mode test leaves the theme dark; the next test starts light.
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.LIGHT_MODE);
        Fresco.shutDown();
        SoLoader.deinitForTest();
        // The proxy goes back to the shared server before the test's own server stops, so later
        // requests are not sent to a stopped port.
        if (own != null) {
            NewsServer.useAsProxy(server.port(), "stubs/newsserver");
            own.stop();
            own = null;
        }
    }

    @Test
    public void indicatorsSwitchTabsAndTheCurrentTabSurvivesRecreation() {
        ActivityController<MainTabActivity> controller = open(null);
        MainTabActivity activity = controller.get();
        assertEquals("home", activity.getCurrentTab());
        assertTrue(fragment(activity, "home").isVisible());

        // Clicking a tab indicator shows that tab's fragment and hides the one shown before.
        PhoneHost.tabIndicator(activity, "profile").performClick();
        assertEquals("profile", activity.getCurrentTab());
        assertTrue(fragment(activity, "profile").isVisible());
        assertFalse(fragment(activity, "home").isVisible());

        PhoneHost.tabIndicator(activity, "video").performClick();
        assertEquals("video", activity.getCurrentTab());
        assertTrue(fragment(activity, "video").isVisible());
        assertFalse(fragment(activity, "profile").isVisible());

        // recreate rebuilds the activity from saved state; the current tab must survive.
        controller.recreate();
        MainTabActivity recreated = controller.get();
        assertEquals("video", recreated.getCurrentTab());
        assertTrue(fragment(recreated, "video").isVisible());
        Fragment home = fragment(recreated, "home");
        // After recreation the home fragment may not exist at all, or may exist hidden; either
        // passes.
        assertTrue(home == null || !home.isVisible());
    }

    @Test
    public void aNewsLinkStartOpensTheArticleOverTheTabs() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        // Intent type 0 with a start address makes the main screen forward the link to the web
        // detail page.
        start.putExtra("intent_type", 0);
        start.putExtra("start_url", "http://news.example/a");
        start.putExtra("start_sourceid", "src");
        start.putExtra("web_st", 3);
        ActivityController<MainTabActivity> controller = open(start);
        MainTabActivity activity = controller.get();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news.example/a", opened.getStringExtra("url"));
        assertEquals("src", opened.getStringExtra("sourceID"));
        assertEquals(3, opened.getIntExtra("web_st", 0));
        // The forwarded article opens over the tabs; the screen itself stays on home.
        assertEquals("home", activity.getCurrentTab());

        // built anew from its saved state, the screen opens the article no second time
        controller.recreate();
        // Null means the rebuilt screen started no activity at all.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void categoriesHiddenInTheEditorLeaveTheHomeTabs() {
        MainTabActivity activity = open(null).get();
        CategoryManager home = CategoryManager.getInstance(CategoryManager.PAGE_HOME);
        int shown = home.getCategoryCount();
        // The last shown category is the one the simulated edit unsubscribes.
        CategoryItem last = home.getCategory(shown - 1);

        activity.findViewById(R.id.category_edit_button_wrapper).performClick();
        // The editor screen is never run; the test edits the local category list itself and then
        // hands back RESULT_OK as the editor would.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<CategoryItem> edited = new ArrayList<>(Arrays.asList(LocalCityManager.getInstance().getCategories()));
        for (CategoryItem item : edited) {
            if (item.getName().equals(last.getName())) {
                item.setSubscribed(false);
            }
        }
        LocalCityManager.getInstance().applyEdits(edited);
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);

        // Exactly one category leaves the bar, and indexOf no longer finds its name.
        assertEquals(shown - 1, home.getCategoryCount());
        assertEquals(-1, home.indexOf(last.getName()));
    }

    @Test
    public void theMeTabsFontAndPictureChoicesTakeEffectAndCloseTheirDialogs() throws Exception {
        // Starting at normal font and data-usage mode 2 makes both choices below a real change.
        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_NORMAL);
        CloudConfig.put(ConfigKey.DATA_USAGE_MODE, 2);
        MainTabActivity activity = home();
        // Visiting the video tab first and running two seconds loads its rows, so the later size
        // check has a row to read.
        PhoneHost.tabIndicator(activity, "video").performClick();
        PhoneHost.run(2000);
        PhoneHost.tabIndicator(activity, "profile").performClick();
        activity.findViewById(R.id.font_size).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        fonts.findViewById(R.id.font_mode_large).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeUtils.FontSize.FONT_LARGE, ThemeUtils.getFontSize());
        assertFalse(fonts.isShowing());
        // The shown label is fontModeNames indexed by the FontSize ordinal.
        assertEquals(ThemeUtils.fontModeNames[ThemeUtils.FontSize.FONT_LARGE.ordinal()], ((TextView) activity.findViewById(R.id.font_mode_text)).getText().toString());
        // back on the home and video tabs, the rows already shown take the larger title size without a scroll
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ThemeColor.FONT_NEWSLIST_TITLE.getTextSize(ThemeUtils.FontSize.FONT_LARGE), activity.getResources().getDisplayMetrics());
        PhoneHost.tabIndicator(activity, "home").performClick();
        PhoneHost.run(100);
        // A tolerance of 0.01 px absorbs float rounding in the conversion.
        assertEquals(large, ((TextView) page(activity).findViewById(R.id.news_title)).getTextSize(), 0.01f);
        PhoneHost.tabIndicator(activity, "video").performClick();
        PhoneHost.run(100);
        assertEquals(large, ((TextView) fragment(activity, "video").getView().findViewById(R.id.top_title_text)).getTextSize(), 0.01f);
        PhoneHost.tabIndicator(activity, "profile").performClick();

        activity.findViewById(R.id.wifi_wrapper).performClick();
        Dialog pictures = ShadowDialog.getLatestDialog();
        pictures.findViewById(R.id.no_pic_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The no-picture option stores data-usage mode 0, whose label is LABELS[0].
        assertEquals(0, (int) CloudConfig.getInt(ConfigKey.DATA_USAGE_MODE));
        assertFalse(pictures.isShowing());
        assertEquals(DataUsageLabels.LABELS[0], ((TextView) activity.findViewById(R.id.data_usage_mode_text)).getText().toString());
    }

    @Test
    public void turningTheTopNewsBarOffStopsItThroughThePullService() {
        MainTabActivity activity = meTab();
        activity.findViewById(R.id.topnews_wrapper).performClick();
        // The confirmation dialog's OK turns the top news bar off.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(((CompoundButton) activity.findViewById(R.id.is_top_enable)).isChecked());
        Intent sent = shadowOf(activity).getNextStartedService();
        assertEquals(MsgPullService.class.getName(), sent.getComponent().getClassName());
        // The pull service receives the disable action through a started service intent.
        assertEquals("com.evrovan.toptenlite.pullservice.topnews.disable", sent.getAction());
    }

    @Test
    public void aboutShowsTheAppsVersionAndTheUpdateRowOffersNoCancelUntilADownload() throws Exception {
        MainTabActivity activity = meTab();
        assertTrue(activity.findViewById(R.id.check_update).isShown());
        // The cancel control stays hidden while no download has begun.
        assertFalse(activity.findViewById(R.id.update_cancel).isShown());
        activity.findViewById(R.id.about_page_wrapper).performClick();
        // The about page is built from the intent the about row started.
        Activity about = PhoneHost.start(shadowOf(activity).getNextStartedActivity());
        assertEquals("V 2.3.1_118", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        // The privacy row is found by its text and tapped where it lies on screen.
        tap(rowWithText(about.getWindow().getDecorView(), "隐私政策"));
        assertEquals("http://news.example/privacy.html", shadowOf(about).getNextStartedActivity().getStringExtra(NormalWebActivity.EXTRA_URL));
        // nine quick taps on the version open the info board, whose buttons copy the ids they name
        for (int i = 0; i < 9; i++) {
            tap(about.findViewById(R.id.version_name));
        }
        Activity board = PhoneHost.start(shadowOf(about).getNextStartedActivity());
        // The copy button is found by its string resource text.
        View copy = rowWithText(board.getWindow().getDecorView(), board.getString(R.string.copy_hid));
        ((View) copy.getParent().getParent()).scrollTo(0, copy.getTop()); // the user scrolls down to it
        // Idling lets the scroll settle, so tap reaches the button where it now lies.
        shadowOf(Looper.getMainLooper()).idle();
        tap(copy);
        ClipboardManager clipboard = (ClipboardManager) board.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the id the button names.
        assertEquals(CommonUtils.getHid(board), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theMeTabsRowsKeepTheirTextsClearOfTheScreensEdges() {
        MainTabActivity activity = meTab();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.cache_clean);
        // The row's grandparent is taken as the scrolling container that clips the rows.
        View scroll = (View) row.getParent().getParent();
        // Both the row's title (its first child) and the cache size text are checked.
        for (View text : new View[] {row.getChildAt(0), activity.findViewById(R.id.cache_size)}) {
            int[] at = new int[2];
            // For example a text at x 24 and 200 wide inside a 720 px container with a 10 px
            // scroll bar passes, since 224 <= 710.
            text.getLocationInWindow(at);
            // the scroll bar is drawn over the rows' right edge
            assertTrue(at[0] > 0 && at[0] + text.getWidth() <= scroll.getWidth() - scroll.getVerticalScrollbarWidth());
        }
    }

    @Test
    public void theMeTabsSignInIconOpensTheSignInPageWhileSignedOut() {
        // Signed out, the avatar shows its placeholder and acts as the sign-in entry.
        SogouPassport.getInstance().logout();
        MainTabActivity activity = meTab();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDraweeView icon = (SimpleDraweeView) activity.findViewById(R.id.user_icon);
        // The placeholder marks the signed-out state before the tap.
        assertTrue(icon.getHierarchy().hasPlaceholderImage());
        tap(icon);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signedInTheMeTabsAvatarShowsNoSignInWord() {
        // The sign-in goes through the real login screen, which is then taken down.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.pause().stop().destroy();
        View icon;
        Bitmap shot;
        try {
            MainTabActivity activity = meTab();
            shadowOf(Looper.getMainLooper()).idle();
            icon = activity.findViewById(R.id.user_icon);
            // The bitmap matches the icon's laid-out size; a zero width or height would make
            // createBitmap throw.
            shot = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
            icon.draw(new Canvas(shot));
        } finally {
            // Logging out in finally keeps the sign-in from reaching later tests even if building
            // the tab throws.
            SogouPassport.getInstance().logout();
        }
        assertFalse(String.valueOf(icon.getContentDescription()).contains("登录"));
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                int pixel = shot.getPixel(x, y); // the word is drawn white on the disc
                // Any fully opaque pixel brighter than 0.8 luminance counts as the white word and
                // fails.
                assertFalse(Color.alpha(pixel) == 255 && Color.luminance(pixel) > 0.8f);
            }
        }
    }

    @Test
    public void nightModeKeepsTheMeTabsTextsReadableAlsoWhenTheAppOpensInIt() {
        ActivityController<MainTabActivity> controller = open(null);
        PhoneHost.tabIndicator(controller.get(), "profile").performClick();
        // The night-mode row switches the theme, so the page colour compared against is the night
        // background.
        controller.get().findViewById(R.id.night_mode_wrapper).performClick();
        int page = ThemeColor.COLOR_PAGE_BK.getColor(ThemeUtils.ThemeMode.NIGHT_MODE);
        assertReadableOn(page, fragment(controller.get(), "profile").getView());
        controller.recreate(); // built anew in night mode, as when the app opens in it
        shadowOf(Looper.getMainLooper()).idle();
        assertReadableOn(page, fragment(controller.get(), "profile").getView());
    }

    /** Every shown text under v reads on the page colour: a contrast of at least 4.5:1. */
    private static void assertReadableOn(int page, View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            // A ratio of 4.5 means for example that a grey of ratio 3.9 on the page colour fails.
            assertTrue(((TextView) v).getText().toString(), PhoneHost.contrast(((TextView) v).getCurrentTextColor(), page) >= 4.5);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                assertReadableOn(page, ((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void anUpdateOfferedOnTheMeTabIsTakenAndItsPackageGoesToThePhonesInstaller() throws Exception {
        // offerUpgrade redirects the proxy to the upgrade server; finally restores the shared one.
        NewsServer upgrade = offerUpgrade();
        try {
            MainTabActivity activity = meTab();
            activity.findViewById(R.id.check_update).performClick();
            Dialog offer = ShadowDialog.getLatestDialog();
            // Up to 200 rounds of 100 ms, re-reading the latest dialog each time, until the dialog
            // with the confirm button is shown.
            for (int t = 0; t < 200 && offer.findViewById(R.id.confirm_update) == null; t++) {
                PhoneHost.settle(100);
                offer = ShadowDialog.getLatestDialog();
            }
            // The offer's texts must name the offered version.
            assertTrue(PhoneHost.texts(offer.getWindow().getDecorView()).toString().contains("2.4.0"));
            tap(offer.findViewById(R.id.confirm_update));
            // the phone takes the installer's intent only as the app's target SDK allows
            Intent installer = PhoneHost.handOver(PhoneHost.nextStarted(activity, 30000));
            // The installer's data is the package saved under the download directory with the
            // version in its name.
            assertEquals(new File(DownloadManager.downloadDir, "toptenlite-2.4.0.apk").getAbsolutePath(), installer.getData().getPath());
        } finally {
            NewsServer.useAsProxy(server.port(), "stubs/newsserver");
            upgrade.stop();
        }
    }

    /** A stand-in that offers and serves version 2.4.0, which the app's requests reach from now on. */
    private static NewsServer offerUpgrade() throws Exception {
        // The temporary file is what the server hands out as the package.
        File apk = File.createTempFile("upgrade", ".apk");
        Files.write(apk.toPath(), "placeholder package 2.4.0".getBytes());
        // The argument carries the version and the package path for the server to offer.
        NewsServer upgrade = NewsServer.start(0, "stubs/newsserver", "--upgrade", "200:2.4.0:" + apk.getAbsolutePath());
        // From here on the app's requests reach the upgrade server.
        NewsServer.useAsProxy(upgrade.port(), "stubs/newsserver");
        return upgrade;
    }

    @Test
    public void onWifiTheUpdateLoadedBehindItsOfferGoesToTheInstallerOnlyOnceTaken() throws Exception {
        // A connected Wi-Fi network lets the app load the package behind the offer before the user
        // takes it.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NewsServer upgrade = offerUpgrade();
        try {
            MainTabActivity activity = meTab();
            File loaded = new File(DownloadManager.downloadDir, "toptenlite-2.4.0.apk");
            // Deleting any earlier file means exists() below proves this run's download.
            loaded.delete();
            activity.findViewById(R.id.check_update).performClick();
            Dialog offer = ShadowDialog.getLatestDialog();
            // The loop waits for both the offer's button and the downloaded file.
            for (int t = 0; t < 200 && (offer.findViewById(R.id.confirm_update) == null || !loaded.exists()); t++) {
                PhoneHost.settle(100);
                offer = ShadowDialog.getLatestDialog();
            }
            // the package is there while the offer is still open, and nothing is installed yet
            assertNull(PhoneHost.nextStarted(activity, 1000));
            tap(offer.findViewById(R.id.confirm_update));
            assertEquals(loaded.getAbsolutePath(), PhoneHost.handOver(PhoneHost.nextStarted(activity, 30000)).getData().getPath());
            // Taking the offer hands over the package once; no second installer intent follows.
            assertNull(PhoneHost.nextStarted(activity, 1000));
        } finally {
            NewsServer.useAsProxy(server.port(), "stubs/newsserver");
            upgrade.stop();
        }
    }

    @Test
    public void aFavouriteIsRemovedByItsDeleteImageInEditMode() throws Exception {
        MainTabActivity activity = meTab();
        OneNewsInfo kept = news("kept");
        OneNewsInfo removed = news("removed");
        for (OneNewsInfo info : Arrays.asList(kept, removed)) {
            // Each favourite goes both into the data manager and into the item cache.
            NewsDataManager.getInstance().addFavorite(info);
            ItemCacheUtil.saveFavorite("", info);
        }
        // The favourites screen embeds its pages as activities, which this allows.
        PhoneHost.allowEmbeddedActivities();
        activity.findViewById(R.id.favnews).performClick();
        ActivityController<FavAndHistoryActivity> screen = Robolectric.buildActivity(
                FavAndHistoryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Activity favs = screen.get();
        // Half a second lets the embedded pages load their lists.
        PhoneHost.settle(500);
        favs.findViewById(R.id.fav_edit).performClick();
        // Edit mode shows on the edit button's label.
        assertEquals("完成", ((TextView) favs.findViewById(R.id.fav_edit)).getText().toString());
        PhoneHost.settle(200);
        View favPage = ((ViewGroup) favs.findViewById(R.id.viewpager)).getChildAt(0);
        ListView list = (ListView) favPage.findViewById(R.id.news_listview);
        // The first row's delete image is visible only in edit mode.
        View delete = list.getChildAt(0).findViewById(R.id.del_news_image);
        assertTrue(delete.isShown());
        delete.performClick();
        PhoneHost.settle(200);
        // Only the tapped row's story leaves the favourites.
        assertFalse(NewsDataManager.getInstance().isFavorite(removed));
        assertTrue(NewsDataManager.getInstance().isFavorite(kept));

        // leaving the screen ends the favourites page it embeds
        tap(favs.findViewById(R.id.back));
        screen.pause().stop().destroy();
        // The list's context is the embedded page activity, which must end with its host.
        assertTrue(((Activity) list.getContext()).isDestroyed());
    }

    private static OneNewsInfo news(String title) {
        ListNewsInfo info = new ListNewsInfo();
        info.title = title;
        // The address is built from the title, so each test story is distinct.
        info.url = "http://news.example/" + title;
        return info;
    }

    /**
     * Opens the main screen and switches it to the profile tab.
     */
    private MainTabActivity meTab() {
        MainTabActivity activity = open(null).get();
        PhoneHost.tabIndicator(activity, "profile").performClick();
        return activity;
    }

    @Test
    public void eachCategoryShowsItsOwnNews() throws Exception {
        MainTabActivity activity = home();
        for (String category : new String[] {"热点", "视频", "笑话"}) {
            tapCategory(activity, category);
            List<String> own = seedTexts(category);
            List<OneNewsInfo> news = news(activity);
            // Each category must show at least three stories.
            assertTrue(category, news.size() >= 3);
            for (OneNewsInfo info : news) {
                // A title counts as the category's own if it or its part before the full-width
                // colon is in the seed.
                assertTrue(category + ": " + info.title, own.contains(info.title) || own.contains(info.title.split("：")[0]));
                // Every story must carry a non-empty source.
                assertFalse(info.source.isEmpty());
            }
        }
    }

    @Test
    public void aPullAndTheUpdatePositionRowBringOnlyNewStories() throws Exception {
        MainTabActivity activity = freshHome();
        List<String> before = titles(news(activity));
        pull(activity);
        List<String> titles = titles(news(activity));
        // A set the size of the list means no title shows twice.
        assertEquals(titles.toString(), new HashSet<>(titles).size(), titles.size());
        // If every title after the pull was already shown, the pull brought nothing new.
        assertFalse(before.containsAll(titles)); // the pull brought newer stories

        // the "update position" row takes the list back to the top and refreshes it
        rowOf(activity, DisplayType.DISPLAY_TYPE_UPDATE_POS).performClick();
        PhoneHost.settle(100);
        // Position 0 means the list is back at its top.
        assertEquals(0, listView(activity).getFirstVisiblePosition());
        PhoneHost.run(2000);
        List<String> after = titles(news(activity));
        assertEquals(after.toString(), new HashSet<>(after).size(), after.size());
    }

    @Test
    public void aPullAfterATabSwitchLetsTheNextPullRefreshAgain() throws Exception {
        MainTabActivity activity = freshHome();
        tapCategory(activity, "热点");
        // Switching away and back arms the tip the next pull shows.
        tapCategory(activity, "推荐");
        pull(activity); // its new stories come with the tip the tab switch armed
        drag(activity);
        // The header text of the page now shown, read after the second drag.
        TextView header = (TextView) page(activity).findViewById(R.id.refresh_header_text);
        // Up to 100 rounds of 50 ms while the header still says refreshing.
        for (int i = 0; i < 100 && header.getText().toString().equals(activity.getString(R.string.refresh_refreshing)); i++) {
            PhoneHost.settle(50); // with the clock held, the header keeps the answer's tip
        }
        // A zero-height header would mean the second pull never opened it.
        assertTrue(header.getHeight() > 0); // the next pull refreshed again: its header shows the answer
        assertEquals(activity.getString(R.string.news_list_header_tip_newest), header.getText().toString());
    }

    @Test
    public void loadMoreAfterAPullBringsTheNextOlderStories() throws Exception {
        MainTabActivity activity = freshHome();
        for (String category : new String[] {"推荐", "本地"}) { // 本地's list begins and ends with its city and update rows
            if (!category.equals("推荐")) {
                tapCategory(activity, category);
            }
            pull(activity);
            int shown = news(activity).size();
            // Two pages of load more before pulling again.
            for (int page = 0; page < 2; page++) {
                page(activity).findViewById(R.id.load_more_footer).performClick();
                PhoneHost.run(2000);
            }
            pull(activity);
            List<String> titles = titles(news(activity));
            // The second pull keeps the older pages, so more stories are shown than after the
            // first.
            assertTrue(category, titles.size() > shown);
            // Pulled and loaded pages must not overlap.
            assertEquals(titles.toString(), new HashSet<>(titles).size(), titles.size());
        }
    }

    @Test
    public void theFooterAtTheEndOfAListTakesItBackToItsTop() throws Exception {
        MainTabActivity activity = freshHome();
        tapCategory(activity, "热点");
        // in touch mode, as a finger's taps leave the screen
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "ensureTouchMode",
            ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ListView list = listView(activity);
        TextView footer = (TextView) page(activity).findViewById(R.id.load_more_footer);
        for (int i = 0; i < 10; i++) { // scrolled to its end, the list loads more until there is no more
            // Selecting the last adapter item scrolls the list to its end, bringing the footer
            // into view.
            list.setSelection(list.getAdapter().getCount() - 1);
            PhoneHost.run(200);
            // The footer reading the no-more text ends the loading loop.
            if (footer.getText().toString().equals(activity.getString(R.string.load_more_none))) {
                break;
            }
            tap(footer);
            PhoneHost.run(2000);
        }
        // The list must be scrolled away from the top before the footer tap.
        assertTrue(list.getFirstVisiblePosition() > 0);
        tap(footer); // 没有更多了，点击回到顶部
        PhoneHost.run(2000);
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void loadMoreOffersMoreAfterEachPage() throws Exception {
        MainTabActivity activity = home();
        TextView footer = (TextView) page(activity).findViewById(R.id.load_more_footer);
        int shown = news(activity).size();
        // One load-more page.
        footer.performClick();
        PhoneHost.run(2000);
        assertTrue(news(activity).size() > shown);
        // After the page loads, the footer offers more again.
        assertEquals(activity.getString(R.string.load_more), footer.getText().toString());
    }

    @Test
    public void unlikingAHotStoryFoldsItsRowAtOnceAndBansItAtTheServer() throws Exception {
        MainTabActivity activity = home();
        // The ban button is visible on the home page's first row before switching category.
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.news_ban_btn).getVisibility());
        tapCategory(activity, "热点");
        // The first news row sits right after the list's header views.
        View row = listView(activity).getChildAt(listView(activity).getHeaderViewsCount());
        OneNewsInfo info = (OneNewsInfo) listView(activity).getItemAtPosition(listView(activity).getHeaderViewsCount());
        row.findViewById(R.id.news_ban_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The source reason is chosen first, then the dialog is confirmed.
        rowWithText(dialog.getWindow().getDecorView(), "来源: " + info.source).performClick();
        rowWithText(dialog.getWindow().getDecorView(), "确定").performClick();
        PhoneHost.run(1000);
        List<String> texts = PhoneHost.texts(page(activity));
        // The folded row shows the unlike tip and its revoke action.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.unlike_default_tip)));
        assertTrue(texts.contains(activity.getString(R.string.unlike_revoke)));
        String banned = "";
        // Up to 100 polls, each after 100 ms of running the app, until the server's blacklist
        // names the story's address.
        for (int i = 0; i < 100 && !banned.contains(info.url); i++) { // the stand-in's blacklist
            PhoneHost.run(100);
            // A separate client speaks to the server directly, not through the app's client or
            // proxy.
            try (Response r = new OkHttpClient().newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + server.port() + "/?cmd=blacklist").build()).execute()) {
                banned = r.body().string();
            }
        }
        assertTrue(banned, banned.contains(info.url));
    }

    @Test
    public void aOneSmallPictureRowShowsItsSourceAndTimeOnce() throws Exception {
        MainTabActivity activity = home();
        View row = rowOf(activity, DisplayType.DISPLAY_TYPE_ONESMALLPIC);
        // The row's position in the list finds the story it shows.
        OneNewsInfo info = (OneNewsInfo) listView(activity).getItemAtPosition(listView(activity).getPositionForView(row));
        List<String> texts = PhoneHost.texts(row);
        // The source and the update time must each appear exactly once in the row's texts.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, info.source));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, info.getUpdateTimeText()));
    }

    @Test
    public void aCityPickedForTheLocalListReloadsItWithThatCitysNews() throws Exception {
        MainTabActivity activity = home();
        tapCategory(activity, "本地");
        for (String city : new String[] {"北京", "成都"}) { // the city the page shows, then another
            pickCity(activity, city);
            assertTrue(PhoneHost.texts(page(activity)).contains(city));
            // The first city's stories are the category's own seed texts; any other city's sit in
            // the seed part named 本地 plus the city.
            List<String> cityNews = seedTexts(city.equals("北京") ? "本地" : "本地." + city);
            assertTrue(city, news(activity).size() >= 3);
            // One more page, so the loaded page is checked against the city too.
            page(activity).findViewById(R.id.load_more_footer).performClick();
            PhoneHost.run(2000);
            List<String> titles = titles(news(activity));
            assertEquals(titles.toString(), new HashSet<>(titles).size(), titles.size());
            for (String title : titles) {
                // Each title's part before the full-width colon must be among the city's seed
                // texts.
                assertTrue(title, cityNews.contains(title.split("：")[0]));
            }
        }
    }

    @Test
    public void underThePartnerFeedACityPickedForTheLocalListShowsThatCitysNews() throws Exception {
        // A server started with the partner feed option, and the app's client rebuilt so it goes
        // through the new proxy.
        own = NewsServer.start(0, "stubs/newsserver", "--partner-videos");
        NewsServer.useAsProxy(own.port(), "stubs/newsserver");
        HttpRequests.setClient(null);
        try { // the start-up's steps: the cloud config picks the partner feed, the city list is fetched
            CloudConfigLoader.getInstance().getActions();
            NewsSourceManager.getInstance().init();
            CityDataSource.refresh(RuntimeEnvironment.getApplication());
            MainTabActivity activity = home();
            tapCategory(activity, "本地");
            pickCity(activity, "成都");
            List<OneNewsInfo> news = news(activity);
            assertTrue(news.size() >= 3);
            for (OneNewsInfo info : news) {
                assertTrue(info.title, seedTexts("本地.成都").contains(info.title.split("：")[0]));
            }
        } finally {
            // Resetting the data source key and re-running init returns later tests to the default
            // feed.
            CloudConfig.reset(ConfigKey.DataSource);
            NewsSourceManager.getInstance().init();
        }
    }

    @Test
    public void theJokesMoreBarOpensTheJokesPage() throws Exception {
        MainTabActivity activity = home();
        // The first joke row, loading more pages if needed.
        View joke = rowOf(activity, DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE);
        OneNewsInfo info = (OneNewsInfo) listView(activity).getItemAtPosition(listView(activity).getPositionForView(joke));
        TextView shown = (TextView) joke.findViewById(R.id.joke_content);
        assertTrue(shown.isShown());
        // The row previews its own joke's brief.
        assertEquals(info.brief, shown.getText().toString()); // the row previews its own joke
        joke.findViewById(R.id.view_more_joke).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsCategoryContentActivity.class.getName(), opened.getComponent().getClassName());
        Activity jokes = PhoneHost.start(opened);
        PhoneHost.run(2000);
        List<String> texts = PhoneHost.texts(jokes.getWindow().getDecorView());
        // The jokes page's texts are compared with the seed's jokes.
        List<String> own = seedTexts("笑话");
        int found = 0;
        for (String text : texts) {
            found += own.contains(text) ? 1 : 0;
        }
        // At least two of the page's texts must be the seed's jokes.
        assertTrue(texts.toString(), found >= 2);
    }

    @Test
    public void theHotListShowsTheStandInsHotNews() throws Exception {
        // nothing in the app opens this page (see the README), so it is started directly
        HotPointActivity hot = Robolectric.buildActivity(HotPointActivity.class).setup().get();
        PhoneHost.run(3000);
        List<String> own = seedTexts("热点");
        int rows = 0;
        for (String text : PhoneHost.texts(hot.findViewById(R.id.rv_hot))) {
            // Each shown text counts if its part before the full-width colon is a seed hot story.
            rows += own.contains(text.split("：")[0]) ? 1 : 0;
        }
        assertTrue(PhoneHost.texts(hot.getWindow().getDecorView()).toString(), rows >= 3);
    }

    @Test
    public void theHomeCategoryBarIsFilledAgainAfterARelaunch() throws Exception {
        ActivityController<MainTabActivity> first = open(null);
        PhoneHost.run(500);
        // The first screen is fully destroyed before the second opens, as on a relaunch.
        first.pause().stop().destroy();
        MainTabActivity again = open(null).get();
        PhoneHost.run(500);
        List<String> bar = PhoneHost.texts(again.findViewById(R.id.category_tabar));
        // The rebuilt bar must hold all five category names.
        assertTrue(bar.toString(), bar.containsAll(Arrays.asList("推荐", "热点", "视频", "笑话", "本地")));
    }

    private ActivityController<MainTabActivity> open(Intent start) {
        // setup takes the screen through create, start and resume so it is visible and
        // interactive.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, start).setup();
        // Recording the controller lets tearDown destroy the screen.
        opened.add(controller);
        return controller;
    }

    /** The main screen as it opens, with 推荐's first news loaded. */
    private MainTabActivity home() throws InterruptedException {
        MainTabActivity activity = open(null).get();
        // Two seconds of running lets the first list load.
        PhoneHost.run(2000);
        return activity;
    }

    /** The main screen against a stand-in of the test's own, as on a first start: its held-back stories still to come. */
    private MainTabActivity freshHome() throws Exception {
        // A server of the test's own, so stories held back by the shared one are still to come.
        own = NewsServer.start(0, "stubs/newsserver");
        // The proxy follows the new server until tearDown restores the shared one.
        NewsServer.useAsProxy(own.port(), "stubs/newsserver");
        HttpRequests.setClient(null); // no connection to the other stand-in is kept
        return home();
    }

    private static void tapCategory(MainTabActivity activity, String name) throws InterruptedException {
        // The innermost view in the category bar showing the name is clicked, then the list's
        // answer runs.
        rowWithText(activity.findViewById(R.id.category_tabar), name).performClick();
        PhoneHost.run(2000);
    }

    /** 本地's 切换城市, the picker scrolled to the city and the city tapped, and the list's answer. */
    private static void pickCity(MainTabActivity activity, String city) throws Exception {
        // The page's switch-city row opens the picker for a result.
        rowWithText(page(activity), activity.getString(R.string.local_switch_city)).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the intent the row started.
        Activity select = PhoneHost.start(picker);
        ListView cities = (ListView) select.findViewById(R.id.city_list);
        // Selecting one position at a time scrolls until the city's text is shown, at most once
        // per list item.
        for (int i = 0; !PhoneHost.texts(cities).contains(city) && i < cities.getCount(); i++) {
            cities.setSelection(i);
            PhoneHost.run(100);
        }
        rowWithText(cities, city).performClick();
        // Tapping a city must finish the picker.
        assertTrue(select.isFinishing());
        // The picker's result code goes back to the main screen, as the platform would deliver it.
        shadowOf(activity).receiveResult(picker, shadowOf(select).getResultCode(), null);
        PhoneHost.run(2000);
    }

    /** The home tab's shown news page. */
    private static View page(MainTabActivity activity) {
        // The news container's current view is the page the home tab shows.
        return ((NewsContainerLayout) activity.findViewById(R.id.news_container)).getCurrentView();
    }

    private static ListView listView(MainTabActivity activity) {
        return (ListView) page(activity).findViewById(R.id.news_listview);
    }

    private static List<OneNewsInfo> news(MainTabActivity activity) {
        ListAdapter adapter = listView(activity).getAdapter();
        List<OneNewsInfo> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only items that are stories with a non-empty title count; other rows are skipped.
            if (item instanceof OneNewsInfo && ((OneNewsInfo) item).title != null && !((OneNewsInfo) item).title.isEmpty()) {
                out.add((OneNewsInfo) item);
            }
        }
        return out;
    }

    private static List<String> titles(List<OneNewsInfo> news) {
        List<String> out = new ArrayList<>();
        for (OneNewsInfo info : news) {
            out.add(info.title);
        }
        return out;
    }

    /** The shown list's first row of that display type, scrolled into view (loading more pages as a user would). */
    private static View rowOf(MainTabActivity activity, DisplayType type) throws InterruptedException {
        ListView list = listView(activity);
        // Up to four rounds: the loaded items are searched, then one more page is loaded.
        for (int page = 0; page < 4; page++) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof OneNewsInfo && ((OneNewsInfo) item).displayType == type) {
                    // Selecting the item scrolls it into view, so its row view exists.
                    list.setSelection(i);
                    PhoneHost.run(100);
                    // Child indices count from the first visible position; for example item 12
                    // with first visible 9 is child 3.
                    return list.getChildAt(i - list.getFirstVisiblePosition());
                }
            }
            page(activity).findViewById(R.id.load_more_footer).performClick();
            PhoneHost.run(1500);
        }
        // Four rounds without a match fail the test.
        throw new AssertionError("no row of type " + type);
    }

    /** A finger's tap at the middle of a view: it reaches the view only where the view has room on the screen. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A down then an up at the same point make one tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            // Dispatched to the root, the touch reaches whatever view lies at that point, as a
            // finger's would.
            view.getRootView().dispatchTouchEvent(event);
            // MotionEvent.obtain draws from a pool, so each event is recycled once dispatched.
            event.recycle();
        }
        // Idling runs the work the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull down on the shown list, as a finger does it, and its answer. */
    private static void pull(MainTabActivity activity) throws InterruptedException {
        // The drag, then two seconds for the refresh's answer.
        drag(activity);
        PhoneHost.run(2000);
    }

    /** A finger's pull down on the shown list, let go past the header's height. */
    private static void drag(MainTabActivity activity) {
        View layout = page(activity).findViewById(R.id.layout_refresh);
        // Down at y 0, moves to 40 and 400, and up at 400: a pull of 400 px.
        float[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400},
            {MotionEvent.ACTION_UP, 400}};
        for (float[] move : moves) {
            // x stays at 10 throughout; the first column is the action, the second the y position.
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), (int) move[0], 10, move[1], 0);
            // The events go straight to the refresh layout, not through the window.
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The innermost shown view under root whose texts include text (the one a finger taps). */
    private static View rowWithText(View root, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                // The first shown child whose texts include the text is followed.
                if (child.isShown() && PhoneHost.texts(child).contains(text)) {
                    View inner = rowWithText(child, text);
                    // The inner match is kept when it is clickable or its parent is not; otherwise
                    // the clickable parent takes the tap.
                    return inner.isClickable() || !child.isClickable() ? inner : child;
                }
            }
        }
        // When no child matches, root itself is returned, which at the bottom is the matching
        // leaf.
        return root;
    }

    /** The seed's subjects, jokes and extras' texts of a category (or of a part, as 本地.上海); its category names for null. */
    private static List<String> seedTexts(String category) throws Exception {
        List<String> out = new ArrayList<>();
        // The path is relative to the working directory the tests run in.
        try (FileReader seed = new FileReader("stubs/newsserver/seed.json")) {
            for (JsonElement c : JsonParser.parseReader(seed).getAsJsonObject().getAsJsonArray("categories")) {
                // A category without parts gets an empty object, so has() below is simply false.
                JsonObject parts = c.getAsJsonObject().has("parts") ? c.getAsJsonObject().getAsJsonObject("parts") : new JsonObject();
                if (category == null) {
                    out.add(c.getAsJsonObject().get("name").getAsString());
                } else if (c.getAsJsonObject().get("name").getAsString().equals(category) || parts.has(category)) {
                    // A matching part takes precedence over the category's own lists.
                    JsonObject own = parts.has(category) ? parts.getAsJsonObject(category) : c.getAsJsonObject();
                    // Texts are gathered from all four lists, in this key order.
                    for (String key : new String[] {"subjects", "jokes", "gifs", "extras"}) {
                        if (own.has(key)) {
                            for (JsonElement e : own.getAsJsonArray(key)) {
                                // An object entry contributes its text field; a plain entry is
                                // taken as it is.
                                JsonElement text = e.isJsonObject() ? e.getAsJsonObject().get("text") : e;
                                // An object entry with no text field is skipped.
                                if (text != null) {
                                    out.add(text.getAsString());
                                }
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    private static Fragment fragment(MainTabActivity activity, String tag) {
        // Null when no fragment with that tag is in the manager.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
