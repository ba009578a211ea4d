/*
 * Covers the SogouPassport singleton's login state. A QQ login is started from an activity, and
 * its result is captured after the main looper runs. The tests then check that the same UserInfo
 * object is seen by later callers and that its fields come back after the singleton is reset.
 * Logout must leave nothing to restore. newProcess clears the static instance field through
 * reflection to stand for a fresh start, and setUp does this before every test.
 */
package com.evrovan.toptennews.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.toptennews.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The signed-in user is held across screens and a new passport instance (a later start), and
 * logout and a cancelled login leave nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SogouPassportTest {
    private UserInfo result;
    private int resultCode = 99;

    @Before
    public void setUp() throws Exception {
        // The context is set before any passport instance exists, so the instance built on first
        // getInstance has one.
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        newProcess();
    }

    /** Drops the singleton, as a new process would start without it. */
    private static void newProcess() throws Exception {
        // Clears the private static instance field, so the next getInstance builds a new
        // SogouPassport from whatever it stored.
        Field instance = SogouPassport.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void login(Activity activity) {
        SogouPassport.getInstance().login(LoginType.QQ, activity, new LoginResultListener() {
            @Override
            public void onLoginResult(boolean success, UserInfo userInfo, int errorCode, String errorMsg) {
                result = userInfo;
                resultCode = errorCode;
            }
        });
        // The login result is posted to the main looper, so it only reaches the listener once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInUserIsHeldAcrossScreensAndInstances() throws Exception {
        Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(SogouPassport.getInstance().getUserInfo());
        assertFalse(SogouPassport.getInstance().isLoggedIn());

        login(loginScreen);
        assertEquals(PassportConstant.ERR_CODE_OK, resultCode);
        assertNotNull(result);
        // A QQ login gives a user id that starts with "QQ-".
        assertTrue(result.getUserId().startsWith("QQ-"));
        loginScreen.finish();

        // another screen sees the same user
        assertTrue(SogouPassport.getInstance().getUserInfo() == result);

        // After a fresh instance, the restored user has the same id and sgid, and its user name
        // equals the original's nickname.
        result.setPhoneBound(true);
        newProcess();
        UserInfo restored = SogouPassport.getInstance().getUserInfo();
        assertTrue(SogouPassport.getInstance().isLoggedIn());
        assertEquals(result.getUserId(), restored.getUserId());
        assertEquals(result.getSgid(), restored.getSgid());
        assertEquals(result.getNickName(), restored.getUserName());

        // Logout also clears what a new instance would restore, so nobody is signed in afterwards.
        SogouPassport.getInstance().logout();
        newProcess();
        assertNull(SogouPassport.getInstance().getUserInfo());
        assertFalse(SogouPassport.getInstance().isLoggedIn());
    }

    @Test
    public void loginFromAClosingScreenIsCancelled() {
        // The activity is finished before login starts, so the listener gets the cancel code and a
        // null user, and no user is stored.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        login(activity);
        assertEquals(PassportConstant.ERR_CODE_LOGIN_CANCEL, resultCode);
        assertNull(result);
        assertNull(SogouPassport.getInstance().getUserInfo());
    }
}
