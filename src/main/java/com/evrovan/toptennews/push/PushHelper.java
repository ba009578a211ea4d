package com.evrovan.toptennews.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.toptenlite.push.PushReceiveService;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.config.ConfigManager;

import java.util.UUID;

/**
 * Push channels, this installation's push credentials and the push statistics.
 */
public class PushHelper {

    /** Sent and stored as ordinals: append new channels at the end. */
    public enum PushChannel {
        Umeng, MiPush, AppPull, OPPO, HUAWEI, Flyme
    }

    /**
     * The app id (package name) and this installation's push client id, made once and kept.
     */
    public static Pair<String, String> getAppCredentials(Context context) {
        String clientId = ConfigManager.getInstance().getString(ConfigManager.ConfigKey.Conf_Push_Client_ID);
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            ConfigManager.getInstance().setString(ConfigManager.ConfigKey.Conf_Push_Client_ID, clientId);
        }
        return new Pair<>(context.getPackageName(), clientId);
    }

    public static void reportPushResult(PushMsgData data, String pushReqId, AnalyticsReporter.PushEvent event,
                                        PushChannel channel, int clientId) {
        int pushId = data != null ? data.getPushId() : 0;
        int sessionId = data != null ? data.getSessionId() : 0;
        String title = data != null ? data.getTitle() : "";
        AnalyticsReporter.reportPushMessage(pushId, sessionId, event, title, pushId, pushReqId, channel, clientId);
    }

    /**
     * Hands a message of a push SDK to PushReceiveService, with the extras it reads.
     */
    static void startReceiveService(Context context, String action, String payload, String msgId, PushChannel channel) {
        Intent intent = new Intent(context, PushReceiveService.class);
        intent.setAction(action);
        intent.putExtra("payload", payload);
        intent.putExtra("app_id", getAppCredentials(context).first);
        intent.putExtra("message_id", msgId);
        intent.putExtra("PushChannel", channel.ordinal());
        context.startService(intent);
    }
}
