/*
 * Keeps server-given string rules under ConfigKey names in a store of their own, through one
 * shared instance. That instance is rebuilt when it is missing or when isOpenedOn reports false
 * for the current app context.
 */
package com.evrovan.toptennews.utils.preference;

import com.evrovan.toptennews.common.core.storage.LocalStorage;
import com.evrovan.toptennews.utils.CommonUtils;

/**
 * Rules the server hands down that must outlive the process (read back by RemoteConfigManager).
 */
public class PersistentConfig extends LocalStorage {

    public enum ConfigKey {
        /**
         * The constant's name is the stored key, and RemoteConfigKey points at this constant.
         */
        Conf_Dead_Link_Rule
    }

    private static PersistentConfig instance;

    public static synchronized PersistentConfig getInstance() {
        if (instance == null || !instance.isOpenedOn(CommonUtils.getContext())) {
            PersistentConfig config = new PersistentConfig();
            config.init(CommonUtils.getContext());
            instance = config;
        }
        return instance;
    }

    @Override
    protected String getStoreName() {
        return "com.evrovan.toptennews.persistent";
    }

    public String getString(ConfigKey key) {
        // Unset keys read as ""; the cast needs a String stored under the key.
        return (String) readValue(key.name(), "");
    }

    public void setString(ConfigKey key, String value) {
        writeValue(key.name(), value);
    }
}
