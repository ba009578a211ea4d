package com.evrovan.toptennews.common.net.download.task;

import com.evrovan.toptennews.common.network.download.apk.ApkDownloadListener;

/**
 * Listener of the app's own update download: progress, the file once downloaded
 * (onDownloaded(type, path, id)), the end (downloaded or not) and an error for the url.
 */
public abstract class DownloadCallback implements ApkDownloadListener {
    public abstract void onProgress(String path, int finished, int max);

    public abstract void onFinished(String path, boolean downloaded);

    public abstract void onError(String url);
}
