package com.evrovan.toptennews.net.toutiaobase;

import com.evrovan.toptennews.common.core.storage.LocalStorage;
import com.evrovan.toptennews.main.SeNewsApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stored state of the Toutiao feed (ids from the log settings reply, whether the one POST list
 * request went out), plus the newest and oldest behot time seen per channel in this run.
 */
public class ToutiaoCache extends LocalStorage {
    public enum ConfigKey {
        Conf_Toutiao_Install_ID,
        Conf_Toutiao_Device_ID,
        Conf_ListRequestPosted
    }

    public static final Map<String, Integer> minBehotTimes = new ConcurrentHashMap<>();
    public static final Map<String, Integer> maxBehotTimes = new ConcurrentHashMap<>();

    private static ToutiaoCache instance;

    public static synchronized ToutiaoCache getInstance() {
        if (instance == null) {
            ToutiaoCache cache = new ToutiaoCache();
            cache.init(SeNewsApplication.getContext());
            instance = cache;
        }
        return instance;
    }

    @Override
    protected String getStoreName() {
        return "com.evrovan.toptennews.toutiao";
    }

    public long getLong(ConfigKey key) {
        return (Long) readValue(key.name(), 0L);
    }

    public void setLong(ConfigKey key, long value) {
        writeValue(key.name(), value);
    }

    public boolean getBoolean(ConfigKey key) {
        return (Boolean) readValue(key.name(), false);
    }

    public void put(ConfigKey key, boolean value) {
        writeValue(key.name(), value);
    }
}
