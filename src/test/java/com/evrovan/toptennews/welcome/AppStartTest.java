/*
 * Runs the app's start-up end to end against a local news server that is started once for the
 * class and set as the proxy. Each test boots the application through PhoneHost and seeds
 * ConfigManager flags to pick the path: guide shown or not, first run, last open time. It then
 * follows the activities the app starts one at a time with PhoneHost.nextStarted and
 * PhoneHost.start, driving the main looper with run or settle while it waits. All tests share the
 * server, which stops only after the last one. The native loader's test mode is undone after each
 * test, so every boot starts it again.
 */
package com.evrovan.toptennews.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.Services.MsgPullService;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.category.CategoryLoader;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.intro.IntroActivity;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.main.guide.GuideActivity;
import com.evrovan.toptennews.main.guide.GuideRequest2;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.welcome.view.LeadingActivity;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import standin.newsserver.NewsServer;

/**
 * The app's own application and start-up, from the launcher through the splash, against the news
 * stand-in (which offers one screen ad). The class gets a sandbox of its own, as a start from the
 * launcher gets a fresh process: Robolectric keys its sandboxes by the instrumented packages, and
 * "example" (the start example's, which these tests do not load) sets this one apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "example")
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStartTest {
    /**
     * Folder of the server's data; its seed.json is also read directly, to know which categories
     * and titles the app should show.
     */
    private static final String DATA = "stubs/newsserver";
    private static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick any free port, which port() reads back for the proxy setup
        // on the next line.
        server = NewsServer.start(0, DATA, "--ad");
        NewsServer.useAsProxy(server.port(), DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        // Undoes the SoLoader.setInTestMode call made by PhoneHost.boot, so the next test's boot
        // sets it up afresh.
        SoLoader.deinitForTest();
    }

    /**
     * Starts the app the way the launcher does: it resolves the package's launch intent, asserts
     * that the intent names the splash, then creates, starts and resumes that activity.
     */
    private static Activity launch(Application app) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LeadingActivity.class.getName(), launch.getComponent().getClassName());
        return PhoneHost.start(launch);
    }

    /** Runs until the app starts an activity, checks which one, and starts it. */
    private static Activity follow(Activity from, Class<?> expected) throws Exception {
        // Waits up to 15 seconds of pumped time; a null means the app started nothing, and the
        // next line turns that into an assertion failure.
        Intent next = PhoneHost.nextStarted(from, 15000);
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return PhoneHost.start(next);
    }

    @Test
    public void aLaterStartRunsTheSplashToTheTabsWithTheStandInsNews() throws Exception {
        Application app = PhoneHost.boot();
        // Marks the guide as already shown, so this start must go from the splash straight to the
        // tabs, while the guide test below leaves the flag unset and lands on GuideActivity.
        ConfigManager.getInstance().put(ConfigManager.ConfKey.Conf_Guide_Show, true);
        Activity splash = launch(app);
        MainTabActivity main = (MainTabActivity) follow(splash, MainTabActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(MainTabActivity.TAB_HOME, main.getCurrentTab());

        List<String> categories = new ArrayList<>();
        List<String> subjects = new ArrayList<>();
        // Expected values come from the server's own seed file: every category name in order, then
        // every category's jokes and the first category's subjects, which the titles are matched
        // against below.
        try (FileReader seed = new FileReader(DATA + "/seed.json")) {
            JsonArray all = JsonParser.parseReader(seed).getAsJsonObject().getAsJsonArray("categories");
            for (JsonElement c : all) {
                categories.add(c.getAsJsonObject().get("name").getAsString());
                if (c.getAsJsonObject().has("jokes")) { // the recommended list tells jokes too
                    c.getAsJsonObject().getAsJsonArray("jokes").forEach(j -> subjects.add(j.getAsString()));
                }
            }
            // Only the first category's subjects are added, so a title from another category fails
            // the title check.
            for (JsonElement s : all.get(0).getAsJsonObject().getAsJsonArray("subjects")) {
                subjects.add(s.getAsString());
            }
        }
        ListView list = null;
        // Polls in 200 ms steps for up to 10 seconds, until the news list has an adapter with at
        // least 3 rows; the view is looked up again each round because it may not exist yet.
        for (long t = 0; t < 10000 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 3); t += 200) {
            PhoneHost.run(200);
            list = (ListView) main.findViewById(R.id.news_listview);
        }
        List<String> loaded = new ArrayList<>();
        // The categories are read after the wait, so their load has had the same time to finish;
        // assertEquals on two lists also checks their order.
        for (CategoryItem c : CategoryLoader.getCategories()) {
            if (c.isSubscribed()) { // the home tabs; the rest wait in the category editor
                loaded.add(c.getName());
            }
        }
        assertEquals(categories, loaded);
        ListAdapter adapter = list.getAdapter();
        int news = 0;
        // Rows that are not OneNewsInfo are skipped and left out of the count.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof OneNewsInfo) {
                String title = ((OneNewsInfo) adapter.getItem(i)).title;
                // A title passes either whole or by the part before its first full-width colon,
                // e.g. "S：more" passes when "S" is a seed subject; the title itself is the failure
                // message.
                assertTrue(title, subjects.contains(title.split("：")[0]) || subjects.contains(title));
                news++;
            }
        }
        // Needs at least 3 news rows, the same threshold the polling loop waited for.
        assertTrue(news >= 3);
    }

    @Test
    public void theGuideOfAFirstStartSubmitsTheChosenTopics() throws Exception {
        Application app = PhoneHost.boot();
        // No guide flag is set, so this first start must go from the splash to GuideActivity.
        GuideActivity guide = (GuideActivity) follow(launch(app), GuideActivity.class);
        RecyclerView topics = (RecyclerView) guide.findViewById(R.id.guide_recycler);
        // the stand-in's topics replace the built-in ones; the first label rows are picked
        for (long t = 0; t < 10000 && !"科技".equals(firstTopic(topics)); t += 200) {
            PhoneHost.run(200);
        }
        // Fails here if the server's topics did not replace the built-in list within the 10
        // seconds of polling.
        assertEquals("科技", firstTopic(topics));
        // The submit button stays unclickable until at least one row is picked.
        assertFalse(guide.submitButton.isClickable());
        // Picks the two rows after the first; the server's record below must then hold exactly two
        // choices, one of them prefixed with the first label.
        topics.getChildAt(1).performClick();
        topics.getChildAt(2).performClick();
        assertTrue(guide.submitButton.isClickable());
        guide.submitButton.performClick();
        assertTrue(guide.isFinishing());
        follow(guide, MainTabActivity.class);

        // Builds the same guide request URL the app uses and asks the server what was submitted;
        // the reply's "selected" array holds the recorded choices.
        String url = new GuideRequest2().buildGuideListRequest().buildUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonArray chosen = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonArray("selected");
            assertEquals(2, chosen.size());
            assertTrue(chosen.toString(), chosen.toString().contains("科技:"));
        }
    }

    @Test
    public void anAppLinkWithAWebDetailOpensItsPageOverTheTabs() throws Exception {
        Application app = PhoneHost.boot();
        ConfigManager.getInstance().put(ConfigManager.ConfKey.Conf_Guide_Show, true);
        // The page address is URL-encoded into detail_data, so its own colon and slashes cannot
        // split the link's parameters.
        String page = "http://web.news.example/a/x.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sogoutopten://open&sourceid=s&topic=t&detail_type=web&detail_data="
                + URLEncoder.encode(page, "utf-8")));
        // Checks that the manifest routes this link to IntroActivity, then names that class
        // explicitly, because PhoneHost.start needs a component.
        assertEquals(IntroActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity intro = PhoneHost.start(link.setClassName(app, IntroActivity.class.getName()));
        // the splash comes first unless a screen of the app is already up
        Activity main = PhoneHost.start(PhoneHost.nextStarted(intro, 1000));
        // Either path must end on the tabs, which then open the page themselves.
        main = main instanceof LeadingActivity ? follow(main, MainTabActivity.class) : main;
        assertTrue(main instanceof MainTabActivity);
        // WebActivity is started from the tabs, not from the intro, and carries the original
        // address in its "url" extra.
        Intent opened = PhoneHost.nextStarted(main, 1000);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
    }

    @Test
    public void theClockTickStartsTheMessagePullWithoutATap() throws Exception {
        Application app = PhoneHost.boot();
        // Only the minute-tick broadcast is sent and no activity is started, so the pull service
        // must start from the tick alone.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // settle runs the receivers with the clock held, so nothing posted for later can be what
        // starts the service.
        PhoneHost.settle(100);
        Intent pull = null;
        // Keeps the last matching service start; if there is none, pull stays null and the next
        // assertion fails.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            pull = MsgPullService.class.getName().equals(started.getComponent().getClassName()) ? started : pull;
        }
        assertNotNull(pull);
        assertEquals("com.evrovan.toptenlite.pullservice.start", pull.getAction());
    }

    /**
     * Label of the first row, or null before the RecyclerView has laid out any child, which keeps
     * the polling loop waiting.
     */
    private static String firstTopic(RecyclerView topics) {
        View row = topics.getChildAt(0);
        return row == null ? null : ((TextView) row.findViewById(R.id.item_title_text_view)).getText().toString();
    }

    @Test
    public void theScreenAdCountsDownAndItsSkipOpensTheTabsAtOnce() throws Exception {
        Application app = PhoneHost.boot();
        // A run that is not the first, with the guide done and a last open time of 0, makes the
        // splash due to show the ad.
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_App_First_Run, false);
        ConfigManager.getInstance().put(ConfigManager.ConfKey.Conf_Guide_Show, true);
        // the last open was longer ago than the ad interval
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Last_App_Open_Time, 0L);
        Activity splash = launch(app);
        TextView skip = (TextView) splash.findViewById(R.id.count_down_btn);
        // the ad arrives while the splash is up (its least time held back)
        for (long t = 0; t < 30000 && skip.getVisibility() != View.VISIBLE; t += 100) {
            // Up to 30 seconds of real time in 100 ms steps, for the ad to download and its reply
            // to reach the splash.
            PhoneHost.settle(100);
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The countdown texts are compared as strings: after one second of clock the text must
        // sort lower, e.g. "3" then "2".
        String first = skip.getText().toString();
        PhoneHost.run(1000);
        assertTrue(first + " then " + skip.getText(), skip.getText().toString().compareTo(first) < 0);

        // Skipping must finish the splash and open the tabs within 100 ms, with no wait for the
        // countdown.
        skip.performClick();
        assertTrue(splash.isFinishing());
        Intent next = PhoneHost.nextStarted(splash, 100);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // the countdown is stopped: nothing else opens when it would have run out
        assertNull(PhoneHost.nextStarted(splash, 5000));
    }
}
