/*
 * Keeps ints, flags and text under the names of SettingKey constants, in a store separate from
 * ConfigManager's. One shared instance is rebuilt when missing or when isOpenedOn reports false
 * for the current app context. StateKey names the DuringFirstStart constant again, so both names
 * reach the same entry.
 */
package com.evrovan.toptennews.utils.config;

import com.evrovan.toptennews.common.core.storage.LocalStorage;
import com.evrovan.toptennews.utils.CommonUtils;

/**
 * Persistent settings handed down by the server or set at start-up, one entry per SettingKey.
 */
public class SettingsStore extends LocalStorage {

    /**
     * Each constant's name is its stored key. Any key can be written as int, boolean or string,
     * but only getInt reads values back.
     */
    public enum SettingKey {
        ContentExpChannel,
        PushChannel,
        ToutiaoViaProxy,
        ToutiaoProxyAddr,
        ToutiaoProxyPort,
        ToutiaoProxyType,
        DuringFirstStart
    }

    /** Start-up state keys, kept in the same store. */
    public static final class StateKey {
        public static final SettingKey DuringFirstStart = SettingKey.DuringFirstStart;
    }

    private static SettingsStore instance;

    public static synchronized SettingsStore getInstance() {
        if (instance == null || !instance.isOpenedOn(CommonUtils.getContext())) {
            SettingsStore store = new SettingsStore();
            store.init(CommonUtils.getContext());
            instance = store;
        }
        return instance;
    }

    @Override
    protected String getStoreName() {
        return "com.evrovan.toptennews.settings";
    }

    public int getInt(SettingKey key) {
        // The cast throws for a key written with setBoolean or setString; 0 is returned when
        // nothing is stored.
        return (Integer) readValue(key.name(), 0);
    }

    public void setInt(SettingKey key, int value) {
        writeValue(key.name(), value);
    }

    public void setBoolean(SettingKey key, boolean value) {
        writeValue(key.name(), value);
    }

    public void setString(SettingKey key, String value) {
        writeValue(key.name(), value);
    }
}
