package com.evrovan.toptennews.utils;

import android.os.Build;

/**
 * Facts about the system the app runs on.
 */
public class SystemUtils {
    public static boolean isMIUI() {
        return DeviceRomUtils.isMiui();
    }

    /** Custom notification layouts (the top-news style) need Lollipop's notification styling. */
    public static boolean isNotificationStyleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
