/*
 * Robolectric tests cover video rows in the main and video-tab lists and the video detail pages,
 * against a local NewsServer set as proxy. Helpers wait for a news list to load and scroll a row
 * of a chosen item type into view. The tests click that row, check which activity the intent
 * names, then drive playback, the end panel and full screen. Rotation works by changing resource
 * qualifiers and pushing the new configuration through the same ActivityController, so a test can
 * check that the activity instance survives. The partner test swaps server, cloud config and news
 * sources and restores them all in finally.
 */
package com.evrovan.toptennews.detail.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.TopTenVideoInfo;
import com.evrovan.toptennews.base.newsinfo.typed.TTVideoNewsInfo;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigLoader;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.newslist.NewsSourceManager;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.welcome.PhoneHost;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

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

import java.util.List;

import standin.newsserver.NewsServer;

/** Video rows in the lists and the video detail page, against the news stand-in (sandbox as CommentListActivityTest's). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "example.detail")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoDetailActivityTest {
    private static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        SeNewsApplication.setContext(RuntimeEnvironment.getApplication());
        HttpRequests.setClient(null);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    private static ListView newsList(Activity main) throws Exception {
        // Searches the whole window, which covers whichever fragment holds the list.
        return newsList(main.getWindow().getDecorView());
    }

    private static ListView newsList(View shown) throws Exception {
        ListView list = null;
        // Polls in 200 ms steps for up to 10 s until a list exists whose adapter holds at least
        // three items. On timeout the last lookup is returned, possibly null or short, and the
        // caller fails when it uses it.
        for (long t = 0; t < 10000 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 3); t += 200) {
            PhoneHost.run(200);
            list = (ListView) shown.findViewById(R.id.news_listview);
        }
        return list;
    }

    /** The row of the first item of the given type in the shown news list, scrolled into view. */
    static View rowOf(ListView list, Class<?> type) throws Exception {
        return rowOf(list, type, null);
    }

    /**
     * Scrolls the first matching position to the top with setSelection, then runs 300 ms so layout
     * maps the position to a visible child; position 5 with first visible 5 gives child 0. The
     * playType filter casts the item to TopTenVideoInfo, so it suits only that class or its
     * subclasses. Returns null when nothing matches.
     */
    static View rowOf(ListView list, Class<?> type, String playType) throws Exception {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i)) && (playType == null || playType.equals(((TopTenVideoInfo) adapter.getItem(i)).playType))) {
                list.setSelection(i);
                PhoneHost.run(300);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    @Test
    public void aVideoRowOpensItsDeclaredDetailPageThatPlaysGoesFullScreenAndBack() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        // the seed's Sohu-played video: its page plays it through the Sohu player
        rowOf(newsList(main), TopTenVideoInfo.class, "sohusdk").performClick();
        Intent next = PhoneHost.nextStarted(main, 2000);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // declared, and rotating keeps it (and the tabs, which play videos too) alive
        int rotation = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        PackageManager pm = main.getPackageManager();
        assertEquals(rotation, pm.resolveActivity(next, 0).activityInfo.configChanges & rotation);
        assertEquals(rotation, pm.getActivityInfo(main.getComponentName(), 0).configChanges & rotation);

        // Built with its own controller rather than through PhoneHost, so rotate can push
        // configuration changes to this activity.
        ActivityController<VideoDetailActivity> page = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().visible();
        VideoDetailActivity detail = page.get();
        PhoneHost.run(1500);
        List<String> texts = PhoneHost.texts(detail.getWindow().getDecorView());
        int related = texts.indexOf("相关视频");
        // The heading must come after at least one other text, and the text following it must
        // contain "：".
        assertTrue(texts.toString(), related > 0 && texts.get(related + 1).contains("："));
        assertEquals("00:10", texts.get(1)); // the player stand-in's clip, prepared and playing

        View player = detail.findViewById(R.id.player_root);
        int height = player.getHeight();
        detail.findViewById(R.id.video_fullscreen_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, detail.getRequestedOrientation());
        // The assertion that follows confirms the page handled the change itself instead of being
        // recreated.
        rotate(page, "+land");
        assertTrue(page.get() == detail);
        // In full screen the player takes the whole decor view's height.
        assertEquals(detail.getWindow().getDecorView().getHeight(), player.getHeight());
        // Back in full screen only restores portrait; the page stays open.
        detail.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        rotate(page, "+port");
        // Back in portrait, the player returns to its earlier height.
        assertEquals(height, player.getHeight());
        assertTrue(!detail.isFinishing());

        // pause holds the position; played again, the clip runs to its end panel
        detail.findViewById(R.id.video_play_btn).performClick();
        TextView position = (TextView) detail.findViewById(R.id.video_position_text);
        String paused = position.getText().toString();
        PhoneHost.run(1500);
        assertEquals(paused, position.getText().toString());
        detail.findViewById(R.id.video_play_btn).performClick();
        // 10 s covers the rest of the clip from wherever it was paused.
        PhoneHost.run(10000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_complete_panel).getVisibility());
        // the top bar's 返回 leaves the page
        detail.findViewById(R.id.comment_top_back).performClick();
        assertTrue(detail.isFinishing());
    }

    private static void rotate(ActivityController<?> page, String qualifier) throws Exception {
        // The leading "+" adds the qualifier to the current ones instead of replacing them, so
        // w360dp-h640dp-xhdpi stays.
        RuntimeEnvironment.setQualifiers(qualifier);
        // Delivers the configuration now read from resources to the same controller.
        page.configurationChange(page.get().getResources().getConfiguration());
        PhoneHost.run(300);
    }

    @Test
    public void aPartnerVideoRowOpensThePartnerVideoPage() throws Exception {
        NewsServer partner = NewsServer.start(0, "stubs/newsserver", "--partner-videos");
        try {
            NewsServer.useAsProxy(partner.port(), "stubs/newsserver");
            NewsDataManager.getInstance().clear(); // lists of earlier tests stay in this process
            // the start-up's cloud config step, then the list sources it picks
            CloudConfigLoader.getInstance().getActions();
            NewsSourceManager.getInstance().init();
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // The first video row from the partner source; its first text is taken as the title
            // the detail page must show.
            View row = rowOf(newsList(main), TTVideoNewsInfo.class);
            String title = PhoneHost.texts(row).get(0);
            row.performClick();
            Intent next = PhoneHost.nextStarted(main, 2000);
            assertEquals(ToutiaoVideoDetailActivity.class.getName(), next.getComponent().getClassName());
            Activity detail = PhoneHost.start(next);
            PhoneHost.run(3000);
            List<String> texts = PhoneHost.texts(detail.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains(title) && texts.contains("相关视频"));
            // the page got its video's address from the partner and plays it
            TextView position = (TextView) detail.findViewById(R.id.video_position_text);
            // "mm:ss" strings have a fixed width, so comparing them as strings orders them as
            // times. Polls up to 50 × 100 ms (5 s) until the position passes "00:00".
            for (int i = 0; i < 50 && position.getText().toString().compareTo("00:00") <= 0; i++) {
                PhoneHost.run(100);
            }
            assertTrue(position.getText().toString(), position.getText().toString().compareTo("00:00") > 0);
        } finally {
            NewsServer.useAsProxy(server.port(), "stubs/newsserver");
            partner.stop();
            // Resets the data-source config and re-reads the list sources, so later tests in this
            // process get the default sources again.
            CloudConfig.reset(ConfigKey.DataSource);
            NewsSourceManager.getInstance().init();
            NewsDataManager.getInstance().clear();
        }
    }

    @Test
    public void aVideoTabRowPlaysInTheListToItsEndGoesFullScreenAndBackAndOpensItsPage() throws Exception {
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup().visible();
        MainTabActivity main = tabs.get();
        newsList(main); // the home list first: a list asked for within the shared interval is refused
        PhoneHost.run(300);
        PhoneHost.tabIndicator(main, "video").performClick();
        // the Video tab lists the stand-in's video channels, which play in the list
        View videoTab = main.getSupportFragmentManager().findFragmentByTag("video").getView();
        ListView list = newsList(videoTab);
        assertEquals("[推荐, 搞笑]", PhoneHost.texts(videoTab.findViewById(R.id.category_tabar_video)).toString());
        // Clicking the row's image area plays the video inside the list instead of opening the
        // page.
        View image = rowOf(list, TopTenVideoInfo.class).findViewById(R.id.img_area);
        image.performClick();
        PhoneHost.run(1500);
        View player = main.findViewById(R.id.player_root);
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_video_wrapper).getVisibility());
        assertEquals(image.getHeight(), player.getHeight()); // laid over its row
        TextView position = (TextView) player.findViewById(R.id.video_position_text);
        assertTrue(position.getText().toString(), position.getText().toString().compareTo("00:00") > 0);

        SeekBar bar = (SeekBar) player.findViewById(R.id.video_seek_bar);
        bar.setProgress(9000); // dragged near the end of the stand-in's 10 s clip
        // setProgress alone does not end a touch, so the listener's onStopTrackingTouch is called
        // directly to make the player seek.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // 2.5 s covers the remaining second or so of the clip.
        PhoneHost.run(2500);
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_complete_panel).getVisibility());

        player.findViewById(R.id.video_fullscreen_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        rotate(tabs, "+land");
        assertTrue(tabs.get() == main);
        // In full screen the list player fills the window's height.
        assertEquals(main.getWindow().getDecorView().getHeight(), player.getHeight());
        main.onBackPressed(); // back leaves full screen, not the app
        assertTrue(!main.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        rotate(tabs, "+port");
        // Back in portrait, the player again matches its row's image.
        assertEquals(image.getHeight(), player.getHeight());

        rowOf(list, TopTenVideoInfo.class).performClick(); // the row itself opens its detail page
        assertEquals(VideoDetailActivity.class.getName(), PhoneHost.nextStarted(main, 2000).getComponent().getClassName());
    }
}
