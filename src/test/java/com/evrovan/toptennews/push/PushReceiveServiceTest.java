/*
 * Follows a push message from arrival to display. A pass-through message enters through
 * MiMessageReceiver, or an OPPO click through IntroActivity, and each is forwarded to
 * PushReceiveService with a PushChannel extra. The service shows a notification, and the
 * notification's click intent is run through the service again to start an activity carrying the
 * page URL. Turning push off in ConfigManager, or sending a payload that is not a full message,
 * posts no notification. The last test round-trips PushMsgData through a Parcel.
 */
package com.evrovan.toptennews.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.evrovan.toptenlite.push.PushReceiveService;
import com.evrovan.toptennews.intro.IntroActivity;
import com.evrovan.toptennews.mipush.MiMessageReceiver;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A pass-through push message travels from the push SDK's receiver to PushReceiveService and
 * becomes a notification whose click opens the message's page; turned-off push and bad payloads
 * show nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushReceiveServiceTest {
    /**
     * The payload's id of 42 becomes the notification id, and its url_detail is the page the click
     * should open.
     */
    private static final String PAYLOAD =
            "{\"id\":42,\"title\":\"Rain tomorrow\",\"summary\":\"Take an umbrella\",\"url_detail\":\"http://127.0.0.1/n/42\"}";
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setContext(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The Xiaomi receiver's pass-through message, as its push service would deliver it. */
    private Intent deliverMiMessage(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        Intent broadcast = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        broadcast.putExtra(PushMessageReceiver.KEY_TYPE, PushMessageReceiver.TYPE_PASS_THROUGH);
        broadcast.putExtra(PushMessageReceiver.KEY_MESSAGE, message);
        new MiMessageReceiver().onReceive(app, broadcast);
        return shadowOf(app).getNextStartedService();
    }

    private void run(Intent intent) {
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(PushReceiveService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void passThroughMessageBecomesANotificationThatOpensItsPage() {
        Intent toService = deliverMiMessage(PAYLOAD);
        assertEquals(PushReceiveService.ACTION_RECEIVE, toService.getAction());
        // The channel is passed as the ordinal of the PushChannel enum under the "PushChannel"
        // extra.
        assertEquals(PushHelper.PushChannel.MiPush.ordinal(), toService.getIntExtra("PushChannel", -1));

        run(toService);
        Notification shown = shadowOf(notifications).getNotification(42);
        assertNotNull(shown);
        assertEquals("Rain tomorrow", shadowOf(shown).getContentTitle().toString());

        // The notification's pending intent wraps a click action aimed back at the service, so
        // running it through the service stands in for a tap.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushReceiveService.ACTION_CLICK, click.getAction());
        run(click);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        // Every extra is checked for the URL, so the test does not depend on which key the
        // activity intent uses.
        boolean carriesUrl = false;
        for (String key : opened.getExtras().keySet()) {
            carriesUrl |= "http://127.0.0.1/n/42".equals(String.valueOf(opened.getExtras().get(key)));
        }
        assertTrue(carriesUrl);
    }

    @Test
    public void anOppoNotificationClickReachesThePushServiceThroughTheIntroScreen() {
        Intent click = new Intent("OPPO_NOTIFY_MESSAGE_CLICK").setPackage(app.getPackageName()).putExtra("content", PAYLOAD);
        // The OPPO click action must resolve to IntroActivity through the manifest; starting it
        // should forward the payload to the service with the OPPO channel.
        assertEquals(IntroActivity.class.getName(), app.getPackageManager().resolveActivity(click, 0).activityInfo.name);
        Robolectric.buildActivity(IntroActivity.class, click).setup();
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(PushReceiveService.ACTION_CLICK, toService.getAction());
        assertEquals(PAYLOAD, toService.getStringExtra("payload"));
        assertEquals(PushHelper.PushChannel.OPPO.ordinal(), toService.getIntExtra("PushChannel", -1));
    }

    @Test
    public void nothingIsShownWhenPushIsOffOrThePayloadIsNoMessage() {
        // With push turned off, a valid message still reaches the service but nothing is shown.
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Push_Enable, false);
        run(deliverMiMessage(PAYLOAD));
        assertEquals(0, shadowOf(notifications).size());

        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Push_Enable, true);
        // Neither text that is not JSON nor a JSON object with only an id produces a notification.
        run(deliverMiMessage("not json"));
        run(deliverMiMessage("{\"id\":7}"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void messageSurvivesTheParcelOfTopNewsClicks() {
        PushMsgData data = PushMsgData.create(2, "", "", PAYLOAD);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // The read position is rewound to the start before the copy is read back from the same
        // parcel.
        parcel.setDataPosition(0);
        PushMsgData copy = PushMsgData.CREATOR.createFromParcel(parcel);
        assertEquals("http://127.0.0.1/n/42", copy.getUrl());
        assertEquals("Rain tomorrow", copy.getTitle());
        // An empty payload makes create return null instead of an empty message.
        assertNull(PushMsgData.create(2, "", "", ""));
    }
}
