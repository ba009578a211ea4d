// Stand-in for the Sohu video player SDK (com.sohuvideo.api), which no registry serves.
package com.sohuvideo.api;

import android.content.Context;

public class SohuPlayerSDK {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
