/*
 * Reports the app's own version: the name comes from CommonUtils, and the code comes from this
 * package's PackageInfo.
 */
package com.evrovan.toptennews.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionUtils {
    public static String getVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }

    /** The installed version code, or 0 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package data, because only versionCode is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
