/*
 * Keeps the day/night mode and font-size index in a store of their own, read and written through
 * one shared instance. getInstance builds a new store and runs init on it whenever none exists or
 * isOpenedOn reports false for the current app context.
 */
package com.evrovan.toptennews.utils;

import com.evrovan.toptennews.common.core.storage.LocalStorage;

/**
 * The saved day/night mode and font size (ThemeUtils ordinals): day mode and the normal size
 * until the user picks others.
 */
public class ThemeSettings extends LocalStorage {
    private static final String KEY_MODE = "theme_mode";
    private static final String KEY_FONT_SIZE = "font_size_index";
    private static ThemeSettings instance;

    public static synchronized ThemeSettings getInstance() {
        // Synchronized, so two threads calling at once cannot both build and init a replacement
        // store.
        if (instance == null || !instance.isOpenedOn(CommonUtils.getContext())) {
            ThemeSettings settings = new ThemeSettings();
            settings.init(CommonUtils.getContext());
            instance = settings;
        }
        return instance;
    }

    @Override
    protected String getStoreName() {
        return "com.evrovan.toptennews.theme";
    }

    public int getMode() {
        // The cast needs an Integer stored under the key; 0 comes back when nothing has been
        // stored.
        return (Integer) readValue(KEY_MODE, 0);
    }

    public void setMode(int mode) {
        writeValue(KEY_MODE, mode);
    }

    public int getFontSizeIndex() {
        return (Integer) readValue(KEY_FONT_SIZE, 1);
    }

    public void setFontSizeIndex(int index) {
        writeValue(KEY_FONT_SIZE, index);
    }
}
