package com.evrovan.toptennews.common.network.download.apk;

import com.evrovan.network.callback.RequestCallback;
import com.evrovan.toptennews.common.net.http.download.DownloadTask;
import com.evrovan.toptennews.net.download.DownloadManager;

import java.io.File;

import okhttp3.Call;

/**
 * Callback of a package download: where the file goes, its expected md5, the package, and the
 * listener told once it is on disk. The outcome is handled here instead of being posted.
 */
public class ApkDownloadCallback extends RequestCallback {
    private final String dir;
    private final String fileName;
    private final String pkgName;
    private final ApkDownloadListener resultListener;
    private String md5;
    private DownloadTask task;

    public ApkDownloadCallback(String fileName, String dir, String pkgName, ApkDownloadListener resultListener) {
        this.fileName = fileName;
        this.dir = dir;
        this.pkgName = pkgName;
        this.resultListener = resultListener;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getMd5() {
        return md5;
    }

    public ApkDownloadListener getResultListener() {
        return resultListener;
    }

    /** Set by the download that reports here. */
    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }

    /** Stops the download that reports here, if it still runs. */
    public void finish() {
        if (task != null) {
            task.cancel();
        }
    }

    public void setState(DownloadManager.DownloadState state) {
        onStateChanged(state.ordinal());
    }

    public void onStateChanged(int state) {
    }

    @Override
    public void onUIResponse(Object result, int statusCode) {
        if (resultListener != null && result instanceof File) {
            resultListener.onDownloaded(md5, ((File) result).getAbsolutePath(), pkgName);
        }
    }

    @Override
    public void onError(Call call, Throwable e) {
        setState(DownloadManager.DownloadState.NoItem);
    }
}
