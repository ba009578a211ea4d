package com.evrovan.toptennews.feature;

import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;

public class FeatureSwitch {
    /** The feature's cloud config switch (see CloudConfig). */
    public static boolean isEnabled(FeatureKey key) {
        return CloudConfig.getBoolean(ConfigKey.valueOf(key.name()));
    }
}
