/*
 * Lazily created singleton, through the holder class, that caches one connection flag, false until
 * set. refreshConnectionState reads only the Wi-Fi network's state, and setConnected lets other
 * code overwrite the flag. The flag is volatile, so a write on one thread is seen by readers on
 * others.
 */
package com.evrovan.toptennews.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.toptennews.main.SeNewsApplication;

public class NetworkState {
    private volatile boolean connected;
    private Context mContext = SeNewsApplication.getContext();

    public static NetworkState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static NetworkState INSTANCE = new NetworkState();
    }

    private NetworkState() {}


    public void refreshConnectionState() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only Wi-Fi is checked. If its info is null or the lookup throws, the previous value
            // stays.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                connected = networkInfo.isConnected();
            }
        } catch (Exception ignored) {

        }
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

}
