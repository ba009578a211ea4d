/*
 * Builds and posts system notifications under a caller-given id, so posting again with the same id
 * replaces the earlier one. The private createBuilder sets the shared base: title, text, current
 * time, app large icon, auto-cancel, content intent, small icon, ticker, max priority and
 * defaults. The two show methods change the large icon or the layout, then set or clear
 * FLAG_NO_CLEAR on the built notification before posting. showStyledNotification either hands off
 * to showBigPictureNotification or builds a BigPictureStyle notification itself, depending on
 * SystemUtils.
 */
package com.evrovan.toptennews.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.DeviceRomUtils;
import com.evrovan.toptennews.utils.SystemUtils;

public class NotificationHelper {
    private static NotificationCompat.Builder createBuilder(Context context,
                                                            String title, String content, String ticker, int color, int flag, int defaults, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        // The icon is decoded again from the application's resources on every call.
        Bitmap appIcon = BitmapFactory.decodeResource(SeNewsApplication.getContext().getResources(),
                R.drawable.sg_push_default_big_icon);
        builder.setLargeIcon(appIcon);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        builder.setSmallIcon(getSmallIconRes());
        builder.setTicker(ticker);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // defaults is a bitmask of NotificationCompat.DEFAULT_* values, for example DEFAULT_SOUND
        // | DEFAULT_VIBRATE.
        builder.setDefaults(defaults);

        return builder;
    }

    public static NotificationCompat.Builder createBuilder(Context context,
                                                           String title, String content, String ticker, int flag, int defaults, PendingIntent pendingIntent) {
        // Passes a fixed color value to the private overload.
        int color = -872415232;
        return createBuilder(context, title, content, ticker, color, flag, defaults, pendingIntent);
    }

    public static void showBigPictureNotification(Context context,
                                                  String title, String content, String ticker, int flag, int defaults, Bitmap bigIcon, PendingIntent pendingIntent, boolean clearable, int notifyId) {
        NotificationCompat.Builder builder = createBuilder(context, title, content, ticker, flag, defaults, pendingIntent);

        // Only the large icon changes here, and no BigPictureStyle is applied. A null bigIcon
        // keeps the app icon from the builder.
        if (bigIcon != null) {
            builder.setLargeIcon(bigIcon);
        }

        Notification notify = builder.build();

        if (!clearable) {
            // FLAG_NO_CLEAR is set on the built Notification because the builder has no setter for
            // it. The else branch clears the bit, so both outcomes are set explicitly.
            notify.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            notify.flags = notify.flags & ~Notification.FLAG_NO_CLEAR;
        }

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already showing replaces that notification.
        notifyMgr.notify(notifyId, notify);
    }

    public static void showRemoteViewsNotification(Context context,
                                                  String title, String content, String ticker, int flag, int defaults, PendingIntent pendingIntent, RemoteViews remoteViews, boolean clearable, int notifyId) {
        NotificationCompat.Builder builder = createBuilder(context, title, content, ticker, flag, defaults, pendingIntent);

        if (remoteViews != null) {
            // Custom RemoteViews replace the standard content layout; null keeps the title and
            // text layout.
            builder.setContent(remoteViews);
        }

        Notification notify = builder.build();

        if (!clearable) {
            notify.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            notify.flags = notify.flags & ~Notification.FLAG_NO_CLEAR;
        }

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(notifyId, notify);
    }

    public static void showStyledNotification(Context context,
                                              String title, String summary, Bitmap bigPicture,
                                              String ticker, boolean removable, boolean sound, boolean vibrate,
                                              PendingIntent pendingIntent, int notifyId) {
        // The supported case hands off to showBigPictureNotification: summary becomes the content
        // text and removable becomes clearable.
        if (SystemUtils.isNotificationStyleSupported()) {
            int defaults = 0;
            // For example, sound true and vibrate false gives DEFAULT_SOUND only, and both false
            // gives 0, meaning no sound or vibration.
            if (vibrate) {
                defaults |= NotificationCompat.DEFAULT_VIBRATE;
            }
            if (sound) {
                defaults |= NotificationCompat.DEFAULT_SOUND;
            }
            showBigPictureNotification(context, title, summary, ticker, 0, defaults, null, pendingIntent, removable, notifyId);
            return;
        }

        // Unlike createBuilder, auto-cancel here follows removable, and the timestamp is 0 rather
        // than the current time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
                setPriority(NotificationCompat.PRIORITY_MAX).
                setAutoCancel(removable).
                setLargeIcon(BitmapFactory.decodeResource(SeNewsApplication.getContext().getResources(),R.drawable.sg_push_default_big_icon)).setWhen(0);

        builder.setContentIntent(pendingIntent);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bigPicture);
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(summary);

        builder.setStyle(bigPictureStyle);

        int defaults = 0;
        if (vibrate) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        if (sound) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }

        builder.setDefaults(defaults);
        builder.setTicker(ticker).setContentTitle(title).setContentText(summary);
        builder.setSmallIcon(getSmallIconRes());

        Notification notify = builder.build();
        // The same FLAG_NO_CLEAR handling as the other show methods, keyed on removable.
        if (!removable) {
            notify.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            notify.flags = notify.flags & ~Notification.FLAG_NO_CLEAR;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notifyId, notify);
    }

    public static int getSmallIconRes() {
        // API 21 or later on a ROM that is neither MIUI nor Flyme returns the _6 icon. MIUI or
        // Flyme on any version, or older APIs, return the default icon.
        if (!DeviceRomUtils.isMiui() && !DeviceRomUtils.isFlyme() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.sg_push_default_small_icon_6;
        }
        return R.drawable.sg_push_default_small_icon;
    }
}
