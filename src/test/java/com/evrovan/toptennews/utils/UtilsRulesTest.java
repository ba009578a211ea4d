/*
 * Pins the behaviour of assorted helpers under Robolectric. CommonUtils is covered for formatting,
 * parsing, ids and common request parameters. Further tests cover ActivityCallback refusing inner
 * classes and visibility tracking in ActivityMonitor and ActivityEventDispatcher. File copy and
 * size helpers, LaunchUtils web pages, string helpers and NetworkUtils' reading of the active
 * connection are also checked. Before each test the application context is set into CommonUtils.
 * The monitor test builds its own ActivityMonitor through reflection instead of using the shared
 * one.
 */
package com.evrovan.toptennews.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.evrovan.toptennews.common.base.callback.ActivityCallback;
import com.evrovan.toptennews.utils.defake.ParamProvider;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsRulesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Helpers called below without a context read this one from CommonUtils.
        CommonUtils.setContext(context);
    }

    @Test
    public void durationsAndQueriesAreParsedAsTheCallersExpect() {
        // 65 seconds gives minutes and seconds as 01:05; 3609 seconds passes an hour, so an
        // unpadded hour is added as 1:00:09; a negative duration shows as 00:00.
        assertEquals("01:05", CommonUtils.formatDuration(65 * 1000));
        assertEquals("1:00:09", CommonUtils.formatDuration(3609 * 1000));
        assertEquals("00:00", CommonUtils.formatDuration(-5));

        // Query values come back as strings keyed by name; a URI with no query yields an empty map
        // rather than null.
        Map<String, String> q = CommonUtils.parseQueryParams("http://v.example/play?vid=123&site=2");
        assertEquals("123", q.get("vid"));
        assertEquals("2", q.get("site"));
        assertTrue(CommonUtils.parseQueryParams("mailto:a@b.example").isEmpty());

        // The id is the digits of a path segment, whether bare or after a letter; a path with no
        // such segment gives an empty string, not null.
        assertEquals("6412", CommonUtils.getSourceId("http://news.example/group/6412/"));
        assertEquals("6412", CommonUtils.getSourceId("http://news.example/a6412/"));
        assertEquals("", CommonUtils.getSourceId("http://news.example/about/"));

        // Eleven digits starting with 1 pass; ten digits, or a leading 2, fail.
        assertTrue(CommonUtils.isValidPhone("13800138000"));
        assertFalse(CommonUtils.isValidPhone("1380013800"));
        assertFalse(CommonUtils.isValidPhone("23800138000"));
    }

    /** getUuid() is new per request; getUuid(context) is the install's and is kept. */
    @Test
    public void idsAndMainProcessName() {
        // SeNewsApplication starts its SDKs only when this names the main (package) process.
        assertEquals(context.getPackageName(), CommonUtils.getProcessName(android.os.Process.myPid()));
        // Two calls without a context give different values.
        assertNotEquals(CommonUtils.getUuid(), CommonUtils.getUuid());
        // With a context the id is stored and returned again, equals DeviceIdUtils' xid and is 32
        // characters long.
        String install = CommonUtils.getUuid(context);
        assertEquals(install, CommonUtils.getUuid(context));
        assertEquals(install, DeviceIdUtils.getXid());
        assertEquals(32, install.length());
    }

    @Test
    public void commonParamsNeverOverwriteWhatTheRequestHolds() {
        // The provider's pairs are merged by later appendCommonParams calls; its uuid collides
        // with a key the request already holds.
        CommonUtils.addParamProvider(new ParamProvider() {
            @Override
            public Collection<Pair<String, String>> getRequestParams() {
                List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                list.add(new Pair<String, String>("uuid", "from-provider"));
                list.add(new Pair<String, String>("provider_only", "39.9"));
                return list;
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", "set-by-request");
        CommonUtils.appendCommonParams(context, params);
        // The request's own uuid wins over the provider's, while a key only the provider supplies
        // is added.
        assertEquals("set-by-request", params.get("uuid"));
        assertEquals("39.9", params.get("provider_only"));
    }

    /**
     * A static nested subclass holds no hidden outer reference and is accepted.
     */
    static class StaticCallback extends ActivityCallback<Activity> {
        StaticCallback(Activity activity) {
            super(activity);
        }
    }

    /**
     * A non-static inner subclass holds this test instance, and the ActivityCallback constructor
     * rejects it with a RuntimeException.
     */
    class InnerCallback extends ActivityCallback<Activity> {
        InnerCallback(Activity activity) {
            super(activity);
        }
    }

    /** ActivityCallback refuses inner classes, which would hold their outer object strongly. */
    @Test
    public void activityCallbackRejectsInnerClasses() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // getReferent unwraps a live weak reference and returns null when given a null reference.
        assertSame(activity, CommonUtils.getReferent(new java.lang.ref.WeakReference<Activity>(activity)));
        new StaticCallback(activity);
        try {
            new InnerCallback(activity);
            fail("inner callback accepted");
        } catch (RuntimeException expected) {
        }
        assertNull(CommonUtils.getReferent(null));
    }

    @Test
    public void monitorReportsForegroundAndBackgroundOnlyOnceAttached() throws Exception {
        Field field = ActivityMonitor.class.getDeclaredField("instance");
        field.setAccessible(true);
        // The private constructor is opened so this test gets a monitor of its own rather than the
        // shared one.
        java.lang.reflect.Constructor<ActivityMonitor> ctor = ActivityMonitor.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        ActivityMonitor monitor = ctor.newInstance();
        final List<String> events = new ArrayList<String>();
        monitor.addListener(new ActivityMonitor.Listener() {
            public void onForeground(Activity activity) { events.add("fg"); }
            public void onBackground(long foregroundTime) { events.add("bg"); }
            public void onActivityResumed(Activity activity) { events.add("resumed"); }
            public void onActivityPaused(Activity activity) { events.add("paused"); }
        });
        Activity a = Robolectric.buildActivity(Activity.class).get();
        Activity b = Robolectric.buildActivity(Activity.class).get();

        // Before attach, resumes still reach the listener, but starting and stopping raise no
        // foreground or background event.
        monitor.onActivityStarted(a);
        monitor.onActivityResumed(a);
        monitor.onActivityStopped(a);
        assertEquals(Collections.singletonList("resumed"), events);

        events.clear();
        // Once attached, the first start raises fg. Stopping a while b is still started keeps the
        // app in the foreground. Only stopping the last one raises bg, so the events are exactly
        // fg then bg.
        monitor.attach(a);
        monitor.onActivityStarted(a);
        monitor.onActivityStarted(b);
        monitor.onActivityStopped(a);
        assertTrue(monitor.isForeground());
        monitor.onActivityStopped(b);
        assertFalse(monitor.isForeground());
        assertEquals(java.util.Arrays.asList("fg", "bg"), events);
    }

    @Test
    public void navigationIsDisabledWhileNoActivityIsVisible() {
        ActivityEventDispatcher dispatcher = new ActivityEventDispatcher();
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // With no activity started the leading page is wanted; after one starts it is not.
        assertTrue(dispatcher.shouldShowLeadingPage());
        dispatcher.notifyStarted(a);
        assertFalse(dispatcher.shouldShowLeadingPage());
        // Stopping the only started activity sets the static navigationDisabled flag, and the next
        // dispatched intent clears it.
        dispatcher.notifyStopped(a);
        assertTrue(ActivityEventDispatcher.navigationDisabled);
        dispatcher.dispatchIntent(new android.content.Intent());
        assertFalse(ActivityEventDispatcher.navigationDisabled);
    }

    @Test
    public void filesAreCopiedFoundAndSized() throws Exception {
        File dir = new File(context.getCacheDir(), "files-test");
        dir.mkdirs();
        // The name starts with the prefix and ends with the suffix that findFile is given; a
        // prefix matching no file returns null.
        File apk = new File(dir, "TopTenNews_2.1.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[] {1, 2, 3});
        out.close();
        assertEquals(apk, FileCopyUtils.findFile("TopTenNews", ".apk", dir));
        assertNull(FileCopyUtils.findFile("Other", ".apk", dir));

        // The test never creates the sub directory, yet the copy arrives with all 3 bytes.
        File copy = new File(new File(dir, "sub"), "copy.bin");
        FileCopyUtils.copyFile(apk, copy);
        assertEquals(3, copy.length());
        // Copy and original share a file id although their names and paths differ.
        assertEquals(FileListUtils.getFileId(apk), FileListUtils.getFileId(copy));
        // A missing directory lists as an empty array, not null.
        assertArrayEquals(new File[0], FileListUtils.listFiles(new File(dir, "missing")));

        // Below 1024 the size is whole bytes with B; above that it is divided by 1024 per unit
        // with one decimal, so 1536 gives 1.5K and 2 MiB gives 2.0M.
        assertEquals("512B", FileCopyUtils.formatFileSize(512));
        assertEquals("1.5K", FileCopyUtils.formatFileSize(1536));
        assertEquals("2.0M", FileCopyUtils.formatFileSize(2L * 1024 * 1024));
    }

    /** Notifications and popups open an article in wap mode, with how it was started. */
    @Test
    public void webPagesOpenInTheArticlePage() {
        // WebActivity receives the address as wapurl and the start type's ordinal as web_st.
        LaunchUtils.openWebPage(context, "http://news.example/a/1", LaunchUtils.WebStartType.FromTopPush);
        android.content.Intent intent = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("com.evrovan.toptennews.detail.web.WebActivity", intent.getComponent().getClassName());
        assertEquals("http://news.example/a/1", intent.getStringExtra("wapurl"));
        assertEquals(LaunchUtils.WebStartType.FromTopPush.ordinal(), intent.getIntExtra("web_st", -1));

        // An empty address starts no activity.
        LaunchUtils.openWebPage(context, "", LaunchUtils.WebStartType.FromPush);
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void textHelpers() {
        assertTrue(StringUtils.isEqual(null, null));
        assertFalse(StringUtils.isEqual("a", null));
        // A space encodes as + and & as %26; a null input gives an empty string.
        assertEquals("a+b%26c", StringUtils.urlEncode("a b&c", "UTF-8"));
        assertEquals("", StringUtils.urlEncode(null, "UTF-8"));
        // null counts as an empty collection.
        assertFalse(CollectionUtils.isNotEmpty(null));
    }

    @Test
    public void networkTypeFollowsTheActiveConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile LTE network reads as not wifi, as mobile, and with net type 4g.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkUtils.isWifi(context));
        assertTrue(NetworkUtils.isConnectedMobile(context));
        assertEquals("4g", NetworkUtils.getNetType(context).toString());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isWifiConnected(context));
        assertFalse(NetworkUtils.isDisabled(context));

        // With no active network the device counts as disabled and the net type reads none.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(NetworkUtils.isDisabled(context));
        assertEquals("none", NetworkUtils.getNetType(context).toString());
    }
}
