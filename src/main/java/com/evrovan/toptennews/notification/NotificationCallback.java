package com.evrovan.toptennews.notification;

import android.content.Context;

/**
 * Posting, update toggling and cancelling all take a Context.
 */
public interface NotificationCallback {
	void showPushNotification(Context context, String jsonData);
	void setUpdateEnabled(Context context, boolean enabled);
	void cancelNotification(Context context, int id, int newsId);
	/** Removes this download's notification; with clear, later progress no longer shows it. */
	void dismiss(Context context, boolean clear);
}
