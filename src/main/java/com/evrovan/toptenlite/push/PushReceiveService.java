/*
 * Handles push messages that arrive as service starts. Each intent becomes a PushMsgData and every
 * step is reported to analytics through PushHelper.reportPushResult. A RECEIVE message is then
 * shown as a notification, and a CLICK opens the message's page. showNotification builds the click
 * so it starts this same service again with the received extras. The service stops itself after
 * each start.
 */
package com.evrovan.toptenlite.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.notification.NotificationHelper;
import com.evrovan.toptennews.push.PushHelper;
import com.evrovan.toptennews.push.PushMsgData;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.LaunchUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;

/**
 * Where every push channel hands its messages. RECEIVE shows the message as a notification (unless
 * the user turned push off); CLICK, from that notification or a channel's own, opens its page.
 * Extras: payload (the message JSON), app_id, message_id and PushChannel (an ordinal).
 */
public class PushReceiveService extends Service {
    public static final String ACTION_RECEIVE = "com.evrovan.pushservice.action.message.RECEIVE";
    public static final String ACTION_CLICK = "com.evrovan.pushservice.action.message.CLICK";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handle(intent);
        }
        // stopSelf(startId) stops the service only if no newer start has arrived; START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        PushHelper.PushChannel[] channels = PushHelper.PushChannel.values();
        // A missing extra reads as 0, the first channel; an out-of-range ordinal is reported
        // against the first channel with an empty message id, and the message is dropped.
        int ordinal = intent.getIntExtra("PushChannel", 0);
        if (ordinal < 0 || ordinal >= channels.length) {
            PushHelper.reportPushResult(null, "", AnalyticsReporter.PushEvent.e_InValidChannel, channels[0], 0);
            return;
        }
        PushHelper.PushChannel channel = channels[ordinal];
        String msgId = intent.getStringExtra("message_id");
        PushMsgData data = PushMsgData.create(1, intent.getStringExtra("app_id"), msgId,
                intent.getStringExtra("payload"));
        // An unusable payload is reported as no data, and nothing is shown or opened.
        if (data == null) {
            PushHelper.reportPushResult(null, msgId, AnalyticsReporter.PushEvent.e_NoData, channel, 0);
            return;
        }
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            PushHelper.reportPushResult(data, msgId, AnalyticsReporter.PushEvent.e_Receive, channel, 0);
            // The receipt is reported before this check, so a message muted by the user still
            // counts as received.
            if (!ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Push_Enable)) {
                PushHelper.reportPushResult(data, msgId, AnalyticsReporter.PushEvent.e_UserOff, channel, 0);
                return;
            }
            showNotification(intent, data);
            PushHelper.reportPushResult(data, msgId, AnalyticsReporter.PushEvent.e_Show, channel, 0);
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            PushHelper.reportPushResult(data, msgId, AnalyticsReporter.PushEvent.e_Click, channel, 0);
            SeNewsApplication.setFromPush(true);
            // The page opens from the message's URL; an action that is neither RECEIVE nor CLICK
            // does nothing once the message is parsed.
            LaunchUtils.openWebPage(this, data.getUrl(), LaunchUtils.WebStartType.FromPush);
        }
    }

    /** The notification's click comes back here as CLICK with the same extras. */
    private void showNotification(Intent received, PushMsgData data) {
        // The push id, or else the payload's hash, serves as both notification id and request
        // code, so a repeated message replaces its notification and different messages keep
        // separate pending intents.
        int notifyId = data.getPushId() != 0 ? data.getPushId() : data.getPayload().hashCode();
        // Copying the received intent keeps payload, app_id, message_id and PushChannel, which
        // handle reads again on the click.
        Intent click = new Intent(received);
        click.setClass(this, PushReceiveService.class);
        click.setAction(ACTION_CLICK);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
        // request code; FLAG_IMMUTABLE keeps the sender from altering them.
        PendingIntent pendingIntent = PendingIntent.getService(this, notifyId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showStyledNotification(this, data.getTitle(), data.getSummary(), null,
                data.getTitle(), true, true, false, pendingIntent, notifyId);
    }
}
