package com.evrovan.toptennews.cloudconfig;

/**
 * The cloud config keys some callers name under this class; each is the ConfigKey of that name.
 */
public final class CloudConfigKey {
    public static final ConfigKey USE_IJKPLAYER = ConfigKey.USE_IJKPLAYER;
    public static final ConfigKey TopNotificationType = ConfigKey.TopNotificationType;
    public static final ConfigKey REFRESH_NEWS_LIST_INTERVAL = ConfigKey.REFRESH_NEWS_LIST_INTERVAL;
    public static final ConfigKey GET_NEWS_LIST_INTERVAL_TIME = ConfigKey.GET_NEWS_LIST_INTERVAL_TIME;
    public static final ConfigKey DATA_USAGE_MODE = ConfigKey.DATA_USAGE_MODE;
    public static final ConfigKey OPEN_SCREEN_AD_INTERVAL_TIME = ConfigKey.OPEN_SCREEN_AD_INTERVAL_TIME;

    private CloudConfigKey() {
    }
}
