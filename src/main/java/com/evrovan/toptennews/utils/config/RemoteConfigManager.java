/*
 * Maps each RemoteConfigKey to a PersistentConfig key and reads that key's string, through a
 * single instance built when the class loads.
 */
package com.evrovan.toptennews.utils.config;

import com.evrovan.toptennews.utils.preference.PersistentConfig;

/**
 * Read side of the server-given rules that CloudConfigLoader saves in PersistentConfig.
 */
public class RemoteConfigManager {

    public enum RemoteConfigKey {
        Conf_Dead_Link_Rule(PersistentConfig.ConfigKey.Conf_Dead_Link_Rule);

        /**
         * The PersistentConfig key that getString reads; RemoteConfigKey itself stores nothing.
         */
        final PersistentConfig.ConfigKey stored;

        RemoteConfigKey(PersistentConfig.ConfigKey stored) {
            this.stored = stored;
        }
    }

    private static final RemoteConfigManager instance = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public String getString(RemoteConfigKey key) {
        // Returns "" when PersistentConfig holds nothing for the key.
        return PersistentConfig.getInstance().getString(key.stored);
    }
}
