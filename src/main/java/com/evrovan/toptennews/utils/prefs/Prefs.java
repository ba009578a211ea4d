/*
 * Gives static typed getters and setters over one lazily built store, where the caller supplies
 * every key and default. Each call goes through store(), which rebuilds the instance when it is
 * missing or when isOpenedOn reports false for the current app context, so callers never keep a
 * reference.
 */
package com.evrovan.toptennews.utils.prefs;

import com.evrovan.toptennews.common.core.storage.LocalStorage;
import com.evrovan.toptennews.utils.CommonUtils;

/**
 * Free-form persistent values under keys the caller names.
 */
public class Prefs extends LocalStorage {
    private static Prefs instance;

    /**
     * Private and synchronized, so concurrent first calls build and init only one store per
     * rebuild.
     */
    private static synchronized Prefs store() {
        if (instance == null || !instance.isOpenedOn(CommonUtils.getContext())) {
            Prefs prefs = new Prefs();
            prefs.init(CommonUtils.getContext());
            instance = prefs;
        }
        return instance;
    }

    @Override
    protected String getStoreName() {
        return "com.evrovan.toptennews.prefs";
    }

    public static String getString(String key, String defValue) {
        return (String) store().readValue(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Each getter's cast assumes the key was written with the matching setter. For example, a
        // key saved by setInt and read by getLong fails the Long cast.
        return (Boolean) store().readValue(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return (Integer) store().readValue(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return (Long) store().readValue(key, defValue);
    }

    public static void setString(String key, String value) {
        store().writeValue(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        store().writeValue(key, value);
    }

    public static void setInt(String key, int value) {
        store().writeValue(key, value);
    }

    public static void setLong(String key, long value) {
        store().writeValue(key, value);
    }

    public static void remove(String key) {
        store().removeValue(key);
    }
}
