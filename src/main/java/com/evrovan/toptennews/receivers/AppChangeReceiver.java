/*
 * Handles package install, update and removal broadcasts. When a package is installed or replaced,
 * it tells DownloadManager the install finished. It then looks for an ad record saved in Prefs for
 * that package, reports the install if the record is recent enough, and deletes the record.
 * Removal broadcasts only take the package out of DownloadManager's ignored set.
 */
package com.evrovan.toptennews.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.detail.wap.AdInstallReporter;
import com.evrovan.toptennews.net.download.DownloadManager;
import com.evrovan.toptennews.utils.prefs.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class AppChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_PACKAGE_INSTALL:
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
                // The package name is the scheme-specific part of the package: data URI, so
                // "package:com.example.app" yields "com.example.app".
                DownloadManager.getInstance().finishInstall(intent.getData().getSchemeSpecificPart(), true);
                reportInstallAdStats(intent);
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
            case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                DownloadManager.getInstance().removeIgnored(intent.getData().getSchemeSpecificPart());
                break;
            default:
                break;
        }
    }

    private void reportInstallAdStats(Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        // The record is a JSON string stored under "topten:" plus the package name, holding
        // timeStamp, mSgpv, mSgacc and mFinalUrl.
        String urlInfoStr = Prefs.getString("topten:" + packageName, null);
        if (!TextUtils.isEmpty(urlInfoStr)) {
            try {
                JSONObject info = new JSONObject(urlInfoStr);
                if (info.has("timeStamp")) {
                    long timeStamp = info.optLong("timeStamp");
                    // MONITOR_AD_TIME is in seconds and is turned into milliseconds here. For
                    // example, 600 gives 600000 ms, so a record stamped five minutes ago is
                    // reported and one eleven minutes old is not.
                    if (System.currentTimeMillis() - timeStamp < CloudConfig.getInt(ConfigKey.MONITOR_AD_TIME).intValue() * 1000) {
                        String sgPv = info.optString("mSgpv");
                        String sgAcc = info.optString("mSgacc");
                        String finalUrl = info.optString("mFinalUrl");
                        AdInstallReporter.getInstance().reportInstall(sgPv, sgAcc, finalUrl);
                    }
                    // Any record that has a timeStamp is removed whether it was reported or not;
                    // records without one are left in Prefs.
                    Prefs.remove("topten:" + packageName);
                }
            } catch (JSONException e) {
                // If the JSON is malformed, the error is printed and the record stays stored.
                e.printStackTrace();
            }
        }
    }
}
