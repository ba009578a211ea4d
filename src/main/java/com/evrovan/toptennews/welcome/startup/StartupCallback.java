/*
 * Starts a startup sequence and later reports a boolean flag and the launch Intent through
 * ResultCallback2.
 */
package com.evrovan.toptennews.welcome.startup;

import android.content.Intent;

public interface StartupCallback {

    void start(ResultCallback2 callback);

    public interface ResultCallback2 {
        void onResult(boolean fromBackground, Intent launchIntent);
    }
}
