// Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk), which no registry serves.
// The push service broadcasts com.xiaomi.mipush.RECEIVE_MESSAGE with the message under "key_message"
// (a MiPushMessage or a MiPushCommandMessage) and its kind under "key_type"; onReceive hands it to
// the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_TYPE = "key_type";
    public static final int TYPE_PASS_THROUGH = 0;
    public static final int TYPE_NOTIFICATION_CLICKED = 1;
    public static final int TYPE_NOTIFICATION_ARRIVED = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_REGISTER_RESULT = 4;
    public static final int TYPE_COMMAND_RESULT = 5;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callbacks run here, synchronously on the thread that delivers the broadcast (the
        // main thread). This differs from the Xiaomi SDK, whose receiver passes messages to its
        // own service and calls these methods off the main thread.
        Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (intent.getIntExtra(KEY_TYPE, TYPE_COMMAND_RESULT) == TYPE_REGISTER_RESULT) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
        } else if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            switch (intent.getIntExtra(KEY_TYPE, TYPE_MESSAGE)) {
                case TYPE_PASS_THROUGH:
                    onReceivePassThroughMessage(context, pushMessage);
                    break;
                case TYPE_NOTIFICATION_CLICKED:
                    onNotificationMessageClicked(context, pushMessage);
                    break;
                case TYPE_NOTIFICATION_ARRIVED:
                    onNotificationMessageArrived(context, pushMessage);
                    break;
                default:
                    onReceiveMessage(context, pushMessage);
                    break;
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
