package com.evrovan.toptennews.cloudconfig;

import com.evrovan.toptennews.common.core.storage.LocalStorage;

/**
 * Key-Value store for CloudConfig, backed by LocalStorage.
 */
public class CloudConfigStore extends LocalStorage {
    private static String storeName;

    static {
        storeName = "com.evrovan.se.sogouhotspot.cloudconfig";
    }

    private static CloudConfigStore instance;

    static {
        instance = null;
    }

    public static CloudConfigStore getInstance() {
        if (instance == null) {
            synchronized (CloudConfigStore.class) {
                if (instance == null) {
                    instance = new CloudConfigStore();
                    instance.init(com.evrovan.toptennews.main.SeNewsApplication.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    protected String getStoreName() {
        return storeName;
    }
}
