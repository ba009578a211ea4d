package com.evrovan.toptennews.common.network.config;

import android.content.Context;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import java.util.concurrent.TimeUnit;

/**
 * Timeouts of the app's requests, set on the shared client at init: longer on a mobile network
 * than on Wi-Fi.
 */
public class NetworkConfigManager {
    private static final NetworkConfigManager instance = new NetworkConfigManager();

    public static NetworkConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        boolean wifi = NetworkUtils.isWifi(context);
        int connectTimeoutSeconds = wifi ? 10 : 15;
        int readTimeoutSeconds = wifi ? 15 : 30;
        HttpRequests.setClient(HttpRequests.client().newBuilder()
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .build());
    }
}
