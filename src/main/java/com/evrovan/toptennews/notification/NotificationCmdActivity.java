/*
 * An activity with no screen of its own: it runs one command taken from its launching intent and
 * finishes inside onCreate. The command is a NotificationCmd in the NOTIFICATION_CMD extra. Each
 * command it handles reads its own extras and passes them to UpdateManager or DownloadManager.
 */
package com.evrovan.toptennews.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.net.download.DownloadManager;
import com.evrovan.toptennews.update.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class NotificationCmdActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleCommand(getIntent());

		// The activity finishes whether or not the command was handled; the return value is
		// ignored.
		finish();
	}

	private boolean handleCommand(Intent intent) {
		boolean retValue = false;

		Serializable sItem = intent.getSerializableExtra("NOTIFICATION_CMD");
		// A missing extra, or one that is not a NotificationCmd, returns false without doing
		// anything.
		if (sItem == null || !(sItem instanceof NotificationCmd)) {
			return retValue;
		}

		NotificationCmd cmd = (NotificationCmd) sItem;
		switch (cmd) {
			case cmd_close_update:
				UpdateManager.getInstance().closeUpdate();

				NotificationManager notifyMgr = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes the update notification, which was posted under the
				// notification_update_id resource id.
				notifyMgr.cancel(R.id.notification_update_id);

				retValue = true;
				break;
			case cmd_cancle_download:
				String url = intent.getStringExtra("key");
				// If notify_id is absent, -1 is passed on unchanged.
				int notifyId = intent.getIntExtra("notify_id", -1);

				DownloadManager.getInstance().cancelDownload(this, url, notifyId);

				retValue = true;
				break;
			case cmd_install_pkg:
				String url2 = intent.getStringExtra("key");
				String pkgName = intent.getStringExtra("pkg_name");
				String filePath = intent.getStringExtra("apk_file_path");
				int notifyId2 = intent.getIntExtra("notify_id", -1);

				DownloadManager.getInstance().installDownload(this, pkgName, url2, filePath, notifyId2, false);
				retValue = true;
				break;
			// cmd_show_profile lands here and does nothing.
			default:
				break;
		}

		return retValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
