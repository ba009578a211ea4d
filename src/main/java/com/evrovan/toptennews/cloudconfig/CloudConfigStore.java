/*
 * Provides the single LocalStorage-backed store that persists cloud config values under a fixed
 * store name. getInstance uses double-checked locking on a volatile field and runs init with the
 * application context before publishing, so callers never receive an uninitialised store.
 */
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

    private static volatile CloudConfigStore instance;

    static {
        instance = null;
    }

    public static CloudConfigStore getInstance() {
        if (instance == null) {
            synchronized (CloudConfigStore.class) {
                if (instance == null) {
                    CloudConfigStore store = new CloudConfigStore();
                    store.init(com.evrovan.toptennews.main.SeNewsApplication.getContext());
                    instance = store;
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
