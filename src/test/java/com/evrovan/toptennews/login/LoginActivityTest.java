/*
 * Signs in from the login screen while its network goes to a local news server, then checks the
 * outcome. The passport must hold user info and the comment helper must report a login. The
 * subscriber methods must record a FlagHolder with flag true followed by a CommitCommentEvent, and
 * the screen must finish. The events list fills only while the test instance is registered on the
 * default EventBus, between setUp and tearDown.
 */
package com.evrovan.toptennews.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.comment.CommentLoginHelper;
import com.evrovan.toptennews.event.CommitCommentEvent;
import com.evrovan.toptennews.model.FlagHolder;
import com.evrovan.toptennews.passport.SogouPassport;
import com.evrovan.toptennews.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import standin.newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {
    /**
     * One server serves the whole class; it is started with port 0 and the proxy is pointed at
     * whatever port() then reports.
     */
    private static NewsServer server;

    /** Whatever the screen asks of the network goes to the local stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onLogin(FlagHolder holder) {
        events.add(holder);
    }

    @Subscribe
    public void onCommit(CommitCommentEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        // Logging out first makes the sign-in below the one that produces the recorded events.
        SogouPassport.getInstance().logout();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from collecting events posted after the test ends.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aSignInTellsTheProfileAndTheWaitingCommentThenCloses() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_wechat).performClick();
        // Idling the main looper runs the work the click posted, so the events and the finish
        // happen before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CommentLoginHelper.isLoggedIn());
        assertNotNull(SogouPassport.getInstance().getUserInfo());
        // Exactly two events, in this order: the login flag first, then the waiting comment.
        assertEquals(2, events.size());
        assertTrue(((FlagHolder) events.get(0)).flag);
        assertTrue(events.get(1) instanceof CommitCommentEvent);
        assertTrue(activity.isFinishing());
    }
}
