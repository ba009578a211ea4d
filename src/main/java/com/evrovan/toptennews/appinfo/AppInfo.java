/*
 * Holds the package name, version name and version code, which init fills once from the
 * PackageManager.
 */
package com.evrovan.toptennews.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's package, version name and code, read once when the app starts.
 */
public class AppInfo {
    private static String packageName;
    private static String versionName = "";
    private static int versionCode;

    public static void init(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // For an unknown package the version falls back to an empty name and code 0, while the
            // package name stays set.
            versionName = "";
            versionCode = 0;
        }
    }
}
