package com.evrovan.toptennews.common.network.download.event;

import com.evrovan.network.callback.RequestCallback;
import com.evrovan.toptennews.net.entity.DownloadUrlInfo;

import java.io.File;

/**
 * Download of a file described by a DownloadUrlInfo, announced on the EventBus when it ends:
 * mState is 2 with mResult the File once it is on disk, 4 when it failed; mId tells the download.
 */
public class FileDownloadEvent extends RequestCallback {
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 4;

    public int mState;
    public int mId;
    private final DownloadUrlInfo urlInfo;
    private final String dir;
    private final String fileName;

    public FileDownloadEvent(DownloadUrlInfo urlInfo, String dir, String fileName, int id) {
        this.urlInfo = urlInfo;
        this.dir = dir;
        this.fileName = fileName;
        this.mId = id;
    }

    public DownloadUrlInfo getUrlInfo() {
        return urlInfo;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void onUIResponse(Object result, int statusCode) {
        mState = result instanceof File ? STATE_DONE : STATE_FAILED;
        super.onUIResponse(result, statusCode);
    }

    @Override
    public void onError(okhttp3.Call call, Throwable e) {
        mState = STATE_FAILED;
        super.onError(call, e);
    }
}
