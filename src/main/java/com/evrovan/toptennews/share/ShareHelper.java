package com.evrovan.toptennews.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

/**
 * Shares a news item through the system share sheet (no share SDK is bundled). Target 1 is the
 * primary (friends) and target 2 the secondary (moments) destination.
 */
public class ShareHelper {
    public static final int TARGET_PRIMARY = 1;
    public static final int TARGET_SECONDARY = 2;
    public static final int REQUEST_SHARE = 0x5A5;

    private Activity activity;
    private boolean sharing;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareHelper create(Activity activity) {
        return new ShareHelper(activity);
    }

    public static ShareHelper from(Activity activity) {
        return new ShareHelper(activity);
    }

    public void share(OneNewsInfo info, int shareType) {
        send(info, 0);
    }

    public void share(OneNewsInfo info, int shareType, int shareId) {
        send(info, shareId);
    }

    public void share(int target, OneNewsInfo info, String token, int from) {
        send(info, target);
    }

    /** Video progress ticks 1 and 2 stand for the two share buttons of the player's end panel. */
    public void reportProgress(int ticks, OneNewsInfo info, String token, int from) {
        if (ticks == TARGET_PRIMARY || ticks == TARGET_SECONDARY) {
            share(ticks, info, token, from);
        }
    }

    /** Builds the share text: the title, then the page address (the wap one when known). */
    public static String buildShareText(OneNewsInfo info) {
        String link = !TextUtils.isEmpty(info.wapUrl) ? info.wapUrl : info.url;
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(info.title)) {
            text.append(info.title);
        }
        if (!TextUtils.isEmpty(link)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(link);
        }
        return text.toString();
    }

    private void send(OneNewsInfo info, int target) {
        if (activity == null || info == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(info));
        intent.putExtra("share_target", target);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, info.title), REQUEST_SHARE);
            sharing = true;
        } catch (ActivityNotFoundException e) {
            sharing = false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE) {
            sharing = false;
        }
    }

    public void release() {
        activity = null;
        sharing = false;
    }
}
