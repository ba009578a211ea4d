package com.evrovan.toptennews.common.network.client;

import android.content.Context;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptennews.net.toutiaobase.NetworkInterceptorProvider;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Gives the app's shared HTTP client a response cache in the app's cache folder and the app's
 * network interceptor. It keeps the default proxy selection.
 */
public class HttpClientManager {
    private static final long CACHE_SIZE = 10L * 1024 * 1024;
    private static final HttpClientManager instance = new HttpClientManager();

    public static HttpClientManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        OkHttpClient client = HttpRequests.client().newBuilder()
                .cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE))
                .addNetworkInterceptor(NetworkInterceptorProvider.getInterceptor())
                .build();
        HttpRequests.setClient(client);
    }
}
