package com.evrovan.toptennews.common.log;

/**
 * Short debug-log entry point; writes through Logger2.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }
}
