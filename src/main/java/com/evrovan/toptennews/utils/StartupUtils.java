package com.evrovan.toptennews.utils;

import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.config.SettingsStore;
import com.evrovan.toptennews.utils.defake.impl.LocationParamProvider;

/**
 * Start-up work of the main process: registers the request parameter providers and opens the
 * settings stores once, so their files are read before the first screen asks for a value.
 */
public class StartupUtils {
    public static void init() {
        CommonUtils.addParamProvider(new LocationParamProvider());
        ConfigManager.getInstance();
        SettingsStore.getInstance();
        ThemeSettings.getInstance();
    }
}
