/*
 * Checks that going home and coming back soon after a cold start does not show the splash again.
 * The app starts from the launcher through LeadingActivity to MainTabActivity. The main screen is
 * then paused and stopped, the clock runs for two seconds, and the screen is restarted and
 * resumed; no activity may be started within the next second. The local news server is started
 * inside the test, and both it and SoLoader's test mode are torn down after the test.
 */
package com.evrovan.toptennews.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.welcome.view.LeadingActivity;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.newsserver.NewsServer;

/**
 * A cold start from the launcher, then home and back a few seconds later. The class gets a
 * sandbox of its own (a fresh process, as a cold start has), keyed by the instrumented package
 * named below, as in AppStartTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "example.coldstart")
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReturnFromBackgroundTest {
    private NewsServer server;

    @After
    public void tearDown() {
        // Needs the test to have started the server; if the test fails before that, this stop
        // meets a null field.
        server.stop();
        SoLoader.deinitForTest();
    }

    @Test
    public void aReturnSoonAfterTheStartShowsNoSplashAgain() throws Exception {
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
        Application app = PhoneHost.boot();
        ConfigManager.getInstance().put(ConfigManager.ConfKey.Conf_Guide_Show, true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The ActivityController is kept, unlike in PhoneHost.start, so the lifecycle can be
        // driven by hand below.
        ActivityController<LeadingActivity> splash = Robolectric.buildActivity(LeadingActivity.class, launch).setup();
        Intent next = PhoneHost.nextStarted(splash.get(), 15000);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next).setup();
        // The splash is torn down as it would be after handing over, leaving the main screen as
        // the only one to go to the background.
        splash.pause().stop().destroy();
        PhoneHost.run(1000);

        main.pause().stop();
        PhoneHost.run(2000);
        // The two seconds of clock in between are the short time away that must not bring the
        // splash back.
        main.restart().start().resume();
        assertNull(PhoneHost.nextStarted(main.get(), 1000));
    }
}
