package com.evrovan.toptennews.common.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store kept in a private SharedPreferences file named by getStoreName(), so values
 * survive a restart of the app. The type of a value follows the default (on read) or the value
 * (on write): Boolean, Integer, Long, Float or String.
 */
public abstract class LocalStorage {
    private SharedPreferences prefs;
    private Context appContext;

    protected abstract String getStoreName();

    public void init(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(getStoreName(), Context.MODE_PRIVATE);
    }

    /**
     * True unless context is another application than the one this store was opened on, so the
     * singletons reopen their store when the application context is replaced.
     */
    protected boolean isOpenedOn(Context context) {
        return context == null || context.getApplicationContext() == appContext;
    }

    /**
     * Returns the stored value, or defaultValue when the key is missing or holds another type.
     */
    public Object readValue(String key, Object defaultValue) {
        try {
            if (defaultValue instanceof Boolean) {
                return prefs.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return prefs.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return prefs.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return prefs.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof String) {
                return prefs.getString(key, (String) defaultValue);
            }
            Object value = prefs.getAll().get(key);
            return value != null ? value : defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Stores the value under the key; null removes the key.
     */
    public void writeValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void removeValue(String key) {
        prefs.edit().remove(key).apply();
    }
}
