/*
 * Stores long values in a private SharedPreferences file named after this class's fully qualified
 * name, so its keys stay apart from other preference files.
 */
package com.evrovan.toptennews.utils.defake.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.toptennews.utils.defake.service.SettingService;

public class SettingServiceImpl implements SettingService {
    private SharedPreferences prefs;
    private static final String PREFS_NAME = SettingServiceImpl.class.getName();

    public SettingServiceImpl(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public long getLong(String key, long defValue) {
        // Returns defValue when the key has never been set.
        return prefs.getLong(key, defValue);
    }

    @Override
    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // commit blocks until the value is written to disk, so it persists even if the process
        // ends right after; a caller on the main thread waits for that write.
        editor.commit();
    }
}
