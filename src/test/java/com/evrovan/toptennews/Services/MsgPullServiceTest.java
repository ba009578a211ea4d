/*
 * Exercises MsgPullService under Robolectric. Top-news events posted on the default EventBus must
 * become the ongoing notification with id notification_top_news_id, and a config switch must
 * suppress it. A real pull against a local NewsServer must fill that notification and later raise
 * a desktop popup when the screen goes off. The server is started once for the class on a free
 * port from the stubs/newsserver data, set up as the proxy for that same data, and stopped after
 * all tests. setUp hands the application context to CommonUtils and SeNewsApplication before
 * creating the service, and each test destroys that service at its end.
 */
package com.evrovan.toptennews.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.desktopwindow.WindowJsBridge;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.welcome.PhoneHost;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import standin.newsserver.NewsServer;

/**
 * Pulled top news become the ongoing top-news notification, starting at the pulled index, unless
 * the user turned top news off; a pulled window message becomes the desktop popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MsgPullServiceTest {
    private static NewsServer server;
    private NotificationManager notifications;
    private ServiceController<MsgPullService> service;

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
        Context app = RuntimeEnvironment.getApplication();
        CommonUtils.setContext(app);
        SeNewsApplication.setContext(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.buildService(MsgPullService.class).create();
    }

    /**
     * Three entries, the middle one not JSON, together with the index the service should start
     * from.
     */
    private static MsgPullService.TopNewsEvent topNews(int index) {
        MsgPullService.TopNewsEvent event = new MsgPullService.TopNewsEvent();
        event.topNewsTitles = Arrays.asList(
                "{\"title\":\"First\",\"url\":\"http://127.0.0.1/n/1\"}",
                "not a message",
                "{\"title\":\"Second\",\"url\":\"http://127.0.0.1/n/2\"}");
        event.mIndex = index;
        return event;
    }

    @Test
    public void topNewsBecomeTheOngoingNotification() {
        // Starting at index 1 lands on the entry that is not a message. The expected ticker
        // "Second" means that entry is passed over for the next one.
        EventBus.getDefault().post(topNews(1));
        Notification shown = shadowOf(notifications).getNotification(R.id.notification_top_news_id);
        assertEquals("Second", shown.tickerText.toString());
        // Masking the flags checks that the notification is ongoing without requiring any other
        // flag to be absent.
        assertEquals(Notification.FLAG_ONGOING_EVENT, shown.flags & Notification.FLAG_ONGOING_EVENT);

        // An index past the three entries shows "First", so display falls back to the start of the
        // list.
        EventBus.getDefault().post(topNews(5));
        assertEquals("First", shadowOf(notifications).getNotification(R.id.notification_top_news_id).tickerText.toString());
        service.destroy();
    }

    @Test
    public void nothingIsShownWithTopNewsTurnedOff() {
        // With the switch off, even index 0 with a valid first entry must produce no notification.
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Top_Notify, false);
        EventBus.getDefault().post(topNews(0));
        assertNull(shadowOf(notifications).getNotification(R.id.notification_top_news_id));
        service.destroy();
    }

    /** Starts pulling, as ServiceGuard does, and runs until the stand-in's answer is shown. */
    private Notification pull() throws InterruptedException {
        service.get().onStartCommand(new Intent("com.evrovan.toptenlite.pullservice.start"), 0, 1);
        // Polls for up to 100 rounds of PhoneHost.settle(50) until the notification appears. The
        // result is null if it never does, and callers assert on that.
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(R.id.notification_top_news_id) == null; i++) {
            PhoneHost.settle(50);
        }
        return shadowOf(notifications).getNotification(R.id.notification_top_news_id);
    }

    @Test
    public void theStandInsTopNewsBecomeTheBar() throws Exception {
        Notification shown = pull();
        // The expected title is not written into the test. It is read from the hot list served
        // from the same data, as the title of the first entry in its list array.
        try (Response hot = new OkHttpClient().newCall(new Request.Builder().url("http://hot.example/").build()).execute()) {
            String first = JsonParser.parseString(hot.body().string()).getAsJsonObject()
                    .getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString();
            assertEquals(first, shown.tickerText.toString());
        }
        service.destroy();
    }

    @Test
    public void aPulledPopupShowsWhenTheScreenGoesOffAndItsTapOpensTheMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(pull());
        // The power manager's interactive flag is cleared together with the SCREEN_OFF broadcast,
        // so the reported state and the broadcast agree.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PhoneHost.settle(50);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> shown = windows.getViews();
        // The popup is taken to be the most recently added window view, and the last URL loaded
        // into its web_view is the popup page.
        WebView page = (WebView) shown.get(shown.size() - 1).findViewById(R.id.web_view);
        String popup = shadowOf(page).getLastLoadedUrl();
        assertTrue(popup, popup.startsWith("http://web.news.example/popup/"));

        // the page's button calls App.click()
        ((WindowJsBridge) shadowOf(page).getJavascriptInterface("App")).click();
        PhoneHost.settle(50);
        Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The opened article URL is the popup URL with its /popup/ segment replaced by /a/, passed
        // to WebActivity as the wapurl extra.
        assertEquals(popup.replace("/popup/", "/a/"), opened.getStringExtra("wapurl"));
        service.destroy();
    }
}
