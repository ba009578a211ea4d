/*
 * Answers connection questions by reading the active NetworkInfo from ConnectivityManager on each
 * call, with no cached state. getActiveInfo turns a null context, a missing service or a
 * SecurityException into null. isNetworkAvailable, isWifi, isConnectedMobile and getNetType all
 * treat that null as no connection. getNetType sorts Wi-Fi and telephony subtypes into NetType
 * buckets, and getMacAddress reads the Wi-Fi connection info by a separate path.
 */
package com.evrovan.toptennews.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Connection state read from the active network.
 */
public class NetworkUtils {

    /** Kind of the active connection; toString gives the label sent to servers. */
    public enum NetType {
        NONE("none"), WIFI("wifi"), MOBILE_2G("2g"), MOBILE_3G("3g"), MOBILE_4G("4g"),
        MOBILE_5G("5g"), MOBILE("mobile");

        private final String label;

        NetType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Shared by the connection checks, and returns null instead of throwing, so callers need only
     * a null test.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo throws SecurityException when the network-state permission is
        // missing; that case counts as no network.
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // The network must be connected, not just present: an active network that is still
        // connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** True when there is no usable connection. */
    public static boolean isDisabled(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // The type is checked only after isConnected, so a Wi-Fi network that is still connecting
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static NetType getNetType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A missing or unconnected network gives NONE before any type test.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Only Wi-Fi is decided by type. Any other connected type, such as ethernet, goes through
        // the subtype switch as well.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        // Example: a connected network with subtype NETWORK_TYPE_HSPAP yields MOBILE_3G, whose
        // label is "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.MOBILE_5G;
            default:
                // The catch-all for any subtype not listed above, whether a non-mobile network or
                // an unrecognised radio type.
                return NetType.MOBILE;
        }
    }

    /** The Wi-Fi MAC address, or "" when it cannot be read. */
    public static String getMacAddress(Context context) {
        // Uses the application context for the Wi-Fi service and catches every exception, so a
        // missing service, no connection info or denied access all give "". Newer Android releases
        // also return a fixed placeholder here instead of the device's own address.
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
