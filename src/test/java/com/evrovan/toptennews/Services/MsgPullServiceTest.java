package com.evrovan.toptennews.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Pulled top news become the ongoing top-news notification, starting at the pulled index, unless
 * the user turned top news off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgPullServiceTest {
    private NotificationManager notifications;
    private ServiceController<MsgPullService> service;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        CommonUtils.setContext(app);
        SeNewsApplication.setContext(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.buildService(MsgPullService.class).create();
    }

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
        EventBus.getDefault().post(topNews(1));
        Notification shown = shadowOf(notifications).getNotification(R.id.notification_top_news_id);
        assertEquals("Second", shown.tickerText.toString());
        assertEquals(Notification.FLAG_ONGOING_EVENT, shown.flags & Notification.FLAG_ONGOING_EVENT);

        EventBus.getDefault().post(topNews(5));
        assertEquals("First", shadowOf(notifications).getNotification(R.id.notification_top_news_id).tickerText.toString());
        service.destroy();
    }

    @Test
    public void nothingIsShownWithTopNewsTurnedOff() {
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Top_Notify, false);
        EventBus.getDefault().post(topNews(0));
        assertNull(shadowOf(notifications).getNotification(R.id.notification_top_news_id));
        service.destroy();
    }
}
