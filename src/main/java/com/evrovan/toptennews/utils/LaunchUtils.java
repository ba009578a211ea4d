package com.evrovan.toptennews.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.toptennews.push.PushMsgData;

/**
 * Opens the app's pages from outside an activity (notifications, services, popups).
 */
public class LaunchUtils {
    private static final String WEB_ACTIVITY = "com.evrovan.toptennews.detail.web.WebActivity";
    private static final String SETTINGS_ACTIVITY = "com.evrovan.toptennews.profile.ProfileActivity";

    /** How a detail page was opened; the ordinal travels in the "web_st" extra. */
    public enum WebStartType {
        UserStart,
        FromPush,
        FromTopPush,
        FromAbout,
        AboutFromPush,
        AboutFromTopPush,
        NewsFromTopic
    }

    public static String getTypeName(WebStartType type) {
        return type == null ? WebStartType.UserStart.name() : type.name();
    }

    /** Opens url in the article page in wap mode; nothing for an empty url. */
    public static void openWebPage(Context context, String url, WebStartType type) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, WEB_ACTIVITY);
        intent.putExtra("wapurl", url);
        intent.putExtra("web_st", type.ordinal());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the url of a push message's payload (its JSON); nothing for a payload without one. */
    public static void startWeb(Context context, String payload, WebStartType type) {
        PushMsgData msg = PushMsgData.create(2, "", "", payload);
        openWebPage(context, msg == null ? null : msg.getUrl(), type);
    }

    /** Opens the app's settings page. */
    public static void startSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, SETTINGS_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
