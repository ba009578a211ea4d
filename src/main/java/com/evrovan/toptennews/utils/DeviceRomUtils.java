/*
 * Both ROM checks look for vendor markers. getSystemProperty reaches the hidden
 * android.os.SystemProperties.get by reflection, and any lookup failure yields an empty string,
 * which the checks treat as not this ROM.
 */
package com.evrovan.toptennews.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells vendor ROMs apart by their system properties and build fields.
 */
public class DeviceRomUtils {
    private static String getSystemProperty(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        // Build.DISPLAY can be null, so empty text stands in before lowercasing.
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        return display.toLowerCase().contains("flyme")
                || !TextUtils.isEmpty(getSystemProperty("ro.flyme.version.id"));
    }
}
