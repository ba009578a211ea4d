package com.evrovan.toptennews.utils;

import com.evrovan.toptennews.utils.config.ConfigManager;

public class SettingsUtils {
    /** The user's push switch in the profile page. */
    public static boolean isPushEnabled() {
        return ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Push_Enable);
    }
}
