/*
 * Boots the application under Robolectric as a phone would, with a native library folder set and a
 * local news server acting as proxy, then checks what start-up left behind. The server is started
 * once before the class's tests and stopped after them. The only test checks the static instance
 * and context, the two push handlers on the Umeng agent, and that both Universal Image Loader and
 * Fresco report being initialised.
 */
package com.evrovan.toptennews.main;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.toptennews.push.UmengClickActionHandler;
import com.evrovan.toptennews.push.UmengCustomMessageHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import standin.newsserver.NewsServer;

/**
 * The application starts as on a phone (its native library folder set, the news service being the
 * stand-in): push handlers registered, the image libraries ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeNewsApplicationTest.PhoneApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SeNewsApplicationTest {
    /**
     * Shared by the two class hooks: set in startServer and stopped in stopServer.
     */
    private static NewsServer server;

    /** A phone gives every app a native library folder, which Fresco's loader needs. */
    public static class PhoneApp extends SeNewsApplication {
        @Override
        protected void attachBaseContext(Context base) {
            File libs = new File(System.getProperty("java.io.tmpdir"), "senews-native-libs");
            libs.mkdirs();
            // Set before calling super so that anything the base application does while attaching
            // already sees the folder; mkdirs simply returns false when the folder is left over
            // from an earlier run.
            base.getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
            super.attachBaseContext(base);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which server.port() then reports to useAsProxy;
        // both calls are given the same stub directory.
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startsPushAndImageLibraries() {
        Context app = RuntimeEnvironment.getApplication();
        // Identity comparison: the static instance must be the very object Robolectric created,
        // not just an equal one.
        assertTrue(SeNewsApplication.getInstance() == app);
        assertTrue(SeNewsApplication.getContext() != null);
        PushAgent push = PushAgent.getInstance(app);
        // Only the handler types are checked, not their behaviour.
        assertTrue(push.getMessageHandler() instanceof UmengCustomMessageHandler);
        assertTrue(push.getNotificationClickHandler() instanceof UmengClickActionHandler);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Fresco.hasBeenInitialized());
    }
}
