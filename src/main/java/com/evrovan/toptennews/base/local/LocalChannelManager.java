package com.evrovan.toptennews.base.local;

import com.evrovan.toptennews.base.data.CategoryDataManager;

/**
 * The video tab's channel store, under the name the startup task uses.
 */
public class LocalChannelManager {
    public static CategoryDataManager getInstance() {
        return CategoryDataManager.getInstance();
    }
}
