package com.evrovan.toptennews.common.net.download.config;

/**
 * Options of a request or download: how many times a call that failed to connect is tried again.
 */
public class DownloadOptions {
    private int retryCount;

    public static DownloadOptions create() {
        return new DownloadOptions();
    }

    public DownloadOptions setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
