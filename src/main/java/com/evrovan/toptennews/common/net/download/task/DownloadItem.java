package com.evrovan.toptennews.common.net.download.task;

import com.evrovan.toptennews.common.net.http.download.DownloadTask;
import com.evrovan.toptennews.common.network.download.apk.ApkDownloadCallback;
import com.evrovan.toptennews.common.network.download.apk.ApkDownloadListener;
import com.evrovan.toptennews.net.download.DownloadManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * One package download of the app (an ad's app or the app's own update). On the main thread a
 * finished download passes onSuccess, onDownloadFinished, onComplete and onFileDownloaded; a failed
 * one onError(DownloadTask, ..) and onError(DownloadError.Kind, ..), then the state goes back to
 * NoItem.
 */
public class DownloadItem extends ApkDownloadCallback {
    public enum UpgradeSource {
        UpgradeSelf, CommercialDownload
    }

    public static class DownloadError {
        public enum Kind {
            NETWORK, HTTP, DISK, CANCELLED
        }

        static Kind of(Throwable e, boolean cancelled) {
            if (cancelled) {
                return Kind.CANCELLED;
            }
            String message = e.getMessage();
            if (message != null && message.startsWith("HTTP ")) {
                return Kind.HTTP;
            }
            if (message != null && message.contains("ENOSPC")) {
                return Kind.DISK;
            }
            return e instanceof IOException ? Kind.NETWORK : Kind.DISK;
        }
    }

    private final boolean deleteOnError;

    /**
     * source, id, sourceName and the two flags before deleteOnError describe the download for its
     * caller; the download itself needs only the file, package and listener.
     */
    public DownloadItem(String fileName, String dir, UpgradeSource source, String id, String pkgName,
                        String sourceName, ApkDownloadListener resultListener, boolean notifyUser,
                        boolean reportProgress, boolean deleteOnError) {
        super(fileName, dir, pkgName, resultListener);
        this.deleteOnError = deleteOnError;
    }

    @Override
    public void onUIResponse(Object result, int statusCode) {
        onSuccess(result, statusCode);
    }

    public void onSuccess(Object result, int statusCode) {
        onDownloadFinished(result, statusCode);
    }

    public void onDownloadFinished(Object result, int statusCode) {
        onComplete((File) result, statusCode);
    }

    public void onComplete(File file, int statusCode) {
        onFileDownloaded(file, statusCode);
    }

    public void onFileDownloaded(File file, int statusCode) {
        super.onUIResponse(file, statusCode);
    }

    @Override
    public void onError(Call call, Throwable e) {
        onError(getTask(), e);
    }

    public void onError(DownloadTask task, Throwable e) {
        onError(DownloadError.of(e, task != null && task.isCancelled()), e);
    }

    public void onError(DownloadError.Kind kind, Throwable e) {
        if (deleteOnError) {
            new File(getDir(), getFileName()).delete();
        }
        setState(DownloadManager.DownloadState.NoItem);
    }
}
