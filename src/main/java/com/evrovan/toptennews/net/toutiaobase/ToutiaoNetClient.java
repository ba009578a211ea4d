package com.evrovan.toptennews.net.toutiaobase;

import android.text.TextUtils;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptennews.utils.config.SettingsStore;
import com.evrovan.toptennews.utils.config.SettingsStore.SettingKey;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;

/**
 * Applies the Toutiao relay proxy of the cloud config to the shared client. Without one (or with
 * tt_proxy off) the client goes back to the JVM's default ProxySelector.
 */
public class ToutiaoNetClient {
    private static final ToutiaoNetClient instance = new ToutiaoNetClient();

    public static ToutiaoNetClient getInstance() {
        return instance;
    }

    public void reloadProxy() {
        SettingsStore store = SettingsStore.getInstance();
        boolean viaProxy = (Boolean) store.readValue(SettingKey.ToutiaoViaProxy.name(), false);
        String addr = (String) store.readValue(SettingKey.ToutiaoProxyAddr.name(), "");
        int port = store.getInt(SettingKey.ToutiaoProxyPort);
        int type = store.getInt(SettingKey.ToutiaoProxyType);

        OkHttpClient.Builder builder = HttpRequests.client().newBuilder();
        if (viaProxy && !TextUtils.isEmpty(addr) && port > 0) {
            Proxy.Type proxyType = Proxy.Type.values()[type];
            builder.proxy(new Proxy(proxyType, InetSocketAddress.createUnresolved(addr, port)));
        } else {
            builder.proxy(null);
        }
        HttpRequests.setClient(builder.build());
    }
}
