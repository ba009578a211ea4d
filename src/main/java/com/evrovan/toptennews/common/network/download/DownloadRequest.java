/*
 * Builds the target file from the callback's dir and file name and passes the callback to
 * DownloadTask as its RequestCallback.
 */
package com.evrovan.toptennews.common.network.download;

import com.evrovan.toptennews.common.net.http.download.DownloadTask;
import com.evrovan.toptennews.common.network.download.apk.ApkDownloadCallback;
import com.evrovan.toptennews.common.network.download.event.FileDownloadEvent;

import java.io.File;

/**
 * Download of a package or file into the place its callback names.
 */
public class DownloadRequest extends DownloadTask {
    public DownloadRequest(String url, ApkDownloadCallback item) {
        super(url, new File(item.getDir(), item.getFileName()), item);
        // This back-link lets the callback cancel this download through finish and check
        // isCancelled when an error arrives.
        item.setTask(this);
    }

    public DownloadRequest(String url, FileDownloadEvent event) {
        super(url, new File(event.getDir(), event.getFileName()), event);
    }
}
