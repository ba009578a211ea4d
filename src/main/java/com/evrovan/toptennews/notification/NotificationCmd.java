/*
 * Commands a notification intent passes to NotificationCmdActivity.
 */
package com.evrovan.toptennews.notification;

public enum NotificationCmd {
	cmd_close_update,
	cmd_show_profile,
	cmd_cancle_download,
	cmd_install_pkg
}
