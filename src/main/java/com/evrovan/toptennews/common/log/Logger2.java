/*
 * Every public method funnels through log with a fixed priority, so each short name and its long
 * alias (v/verbose, d/debug, i/info) write identically; e has no long alias.
 */
package com.evrovan.toptennews.common.log;

import android.util.Log;

/**
 * App log facade over android.util.Log; null messages are dropped.
 */
public class Logger2 {
    private static void log(int priority, String tag, String msg) {
        if (msg != null) {
            // Log.println takes the priority as a parameter, which lets one helper serve every
            // level.
            Log.println(priority, tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }
}
