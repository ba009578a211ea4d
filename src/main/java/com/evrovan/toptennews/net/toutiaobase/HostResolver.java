package com.evrovan.toptennews.net.toutiaobase;

import android.content.Context;

/**
 * Gives the host a Toutiao request goes to. Hosts are used as named: a relay proxy, when the cloud
 * config sets one, is applied by ToutiaoNetClient at the connection level.
 */
public class HostResolver {
    private static HostResolver instance;

    private HostResolver() {
    }

    public static synchronized HostResolver getInstance(Context context) {
        if (instance == null) {
            instance = new HostResolver();
        }
        return instance;
    }

    public String resolve(String host) {
        return host;
    }
}
