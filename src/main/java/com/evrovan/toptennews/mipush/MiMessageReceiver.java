/*
 * Passes push SDK callbacks on to the app's PushReceiveService. Pass-through messages and
 * notification clicks are each sent as an intent that carries the payload, the first item of the
 * app credential pair, a fixed message id and the MiPush channel ordinal. The two intents differ
 * only in their action string. A successful registration subscribes to the app's push topic and
 * stores and reports the returned token, while the other callbacks only call their super methods.
 */
package com.evrovan.toptennews.mipush;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.evrovan.toptenlite.push.PushReceiveService;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.push.PushHelper;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = MiMessageReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        Logger2.d(this.TAG, message.getContent());

        // idPair.first is cast to String, so getAppCredentials must return a pair whose first item
        // is a String; a null pair would throw before the service is started.
        Pair idPair = PushHelper.getAppCredentials(context);
        Intent serviceIntent = new Intent(context, PushReceiveService.class);
        serviceIntent.setAction("com.evrovan.pushservice.action.message.RECEIVE");
        serviceIntent.putExtra("payload", message.getContent());
        serviceIntent.putExtra("app_id", (String)idPair.first);
        serviceIntent.putExtra("message_id", "00000");
        // The channel is sent as an ordinal, so the receiving service must read it back with the
        // same PushChannel enum order.
        serviceIntent.putExtra("PushChannel", PushHelper.PushChannel.MiPush.ordinal());
        context.startService(serviceIntent);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Logger2.d(this.TAG, "Mi Push Clicked!");

        Pair idPair = PushHelper.getAppCredentials(context);
        Intent serviceIntent = new Intent(context, PushReceiveService.class);
        // The extras match the pass-through case, and only this action tells the service the
        // notification was clicked.
        serviceIntent.setAction("com.evrovan.pushservice.action.message.CLICK");
        serviceIntent.putExtra("payload", message.getContent());
        serviceIntent.putExtra("app_id", (String)idPair.first);
        serviceIntent.putExtra("message_id", "00000");
        serviceIntent.putExtra("PushChannel", PushHelper.PushChannel.MiPush.ordinal());
        context.startService(serviceIntent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();

        // Only a register command with result code 0 goes further; any other command or a failed
        // registration does nothing here.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            List<String> args = message.getCommandArguments();
            // The topic subscription happens on every successful registration, even when no token
            // argument came back.
            MiPushClient.subscribe(context, CommonUtils.getPushTopic(), null);
            // The first command argument is taken as the token. It is saved under the XiaoMi id
            // config key, replacing any earlier value, and passed to reportNoOpB.
            if (args != null && args.size() >= 1) {
                String token = args.get(0);
                ConfigManager.getInstance().setString(ConfigManager.ConfigKey.Conf_Push_XiaoMi_Id, token);
                AnalyticsReporter.reportNoOpB(token);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }
}
