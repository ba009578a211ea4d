// Stand-in for the maker's usage-statistics SDK (com.evrovan.plus), which no registry serves.
// It keeps the app id, channel and the session state that the app reports to it.
package com.evrovan.plus;

import android.content.Context;

public class SogouPlus {
    private static String appId;
    private static String channel;
    private static Context resumed;

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }
}
