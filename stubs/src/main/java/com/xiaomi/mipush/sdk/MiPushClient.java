// Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk), which no registry serves.
// subscribe answers, as the push service would, with a "subscribe-topic" command result broadcast
// to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class MiPushClient {

    public static void subscribe(Context context, String topic, String category) {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_TYPE, PushMessageReceiver.TYPE_COMMAND_RESULT);
        intent.putExtra(PushMessageReceiver.KEY_MESSAGE,
                new MiPushCommandMessage("subscribe-topic", 0L, Collections.singletonList(topic)));
        context.sendBroadcast(intent);
    }
}
