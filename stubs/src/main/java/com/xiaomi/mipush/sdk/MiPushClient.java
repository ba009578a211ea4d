// Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk), which no registry serves.
// It answers as the push service would, with command results broadcast to the app's receiver:
// registerPush with a "register" result carrying this install's registration id (kept in the
// SDK's own preferences), subscribe with a "subscribe-topic" result.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString("regId", regId).apply();
        }
        send(context, PushMessageReceiver.TYPE_REGISTER_RESULT,
                new MiPushCommandMessage("register", 0L, Collections.singletonList(regId)));
    }

    public static void subscribe(Context context, String topic, String category) {
        send(context, PushMessageReceiver.TYPE_COMMAND_RESULT,
                new MiPushCommandMessage("subscribe-topic", 0L, Collections.singletonList(topic)));
    }

    private static void send(Context context, int type, MiPushCommandMessage message) {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_TYPE, type);
        intent.putExtra(PushMessageReceiver.KEY_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
