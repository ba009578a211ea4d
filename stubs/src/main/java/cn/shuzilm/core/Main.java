// Stand-in for the device-identification security SDK (cn.shuzilm.core), which no registry serves.
// init keeps the key and the application context, as the SDK would before collecting its data.
package cn.shuzilm.core;

import android.content.Context;

public class Main {
    private static Context appContext;
    private static String appKey;

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }
}
