package com.evrovan.toptennews.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evrovan.toptenlite.R;

/**
 * The notification of a download the user is told of (the app's update), under one id: its
 * progress with the cancel and close commands, then the install command once the package is on
 * disk. Each command is a NotificationCmd that NotificationCmdActivity runs.
 */
public class DownloadNotifier implements NotificationCallback {
    private final String key;
    private final String title;
    private final int notifyId;
    private boolean enabled = true;

    /** key: the download's key in DownloadManager. */
    public DownloadNotifier(String key, String title, int notifyId) {
        this.key = key;
        this.title = title;
        this.notifyId = notifyId;
    }

    /** Shows finished of max bytes (an unknown max as a running bar). */
    public void showProgress(Context context, int finished, int max) {
        if (!enabled) {
            return;
        }
        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, title,
                context.getString(R.string.downloading_update), null, 0, 0, null);
        builder.setAutoCancel(false).setOngoing(true).setProgress(max, finished, max <= 0);
        builder.addAction(0, context.getString(R.string.list_item_action_download_cancel),
                command(context, NotificationCmd.cmd_cancle_download, null, null));
        builder.addAction(0, context.getString(R.string.close),
                command(context, NotificationCmd.cmd_close_update, null, null));
        manager(context).notify(notifyId, builder.build());
    }

    /** The package is on disk: tapping the notification or its button installs it. */
    public void showDownloaded(Context context, String path, String pkgName) {
        if (!enabled) {
            return;
        }
        PendingIntent install = command(context, NotificationCmd.cmd_install_pkg, path, pkgName);
        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, title,
                context.getString(R.string.update_downloaded), title, 0, 0, install);
        builder.addAction(0, context.getString(R.string.list_item_action_setup), install);
        manager(context).notify(notifyId, builder.build());
    }

    private PendingIntent command(Context context, NotificationCmd cmd, String path, String pkgName) {
        Intent intent = new Intent(context, NotificationCmdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NOTIFICATION_CMD", cmd);
        intent.putExtra("key", key);
        intent.putExtra("notify_id", notifyId);
        intent.putExtra("pkg_name", pkgName);
        intent.putExtra("apk_file_path", path);
        return PendingIntent.getActivity(context, notifyId + cmd.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** This notifier shows no push messages. */
    @Override
    public void showPushNotification(Context context, String jsonData) {
    }

    @Override
    public void setUpdateEnabled(Context context, boolean enabled) {
    }

    @Override
    public void cancelNotification(Context context, int id, int newsId) {
    }

    @Override
    public void dismiss(Context context, boolean clear) {
        manager(context).cancel(notifyId);
        if (clear) {
            enabled = false;
        }
    }
}
