package com.evrovan.toptennews.common.log;

/**
 * Older log entry point kept for its callers; writes through Logger2.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2.i(tag, msg);
    }
}
