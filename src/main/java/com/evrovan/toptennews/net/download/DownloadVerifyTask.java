/*
 * Checks a downloaded file's MD5 on a background thread, then either hands on the verified file or
 * starts the download again. It is built from either a URL plus an ApkDownloadCallback, or from a
 * FileDownloadEvent. verifyInBackground reads the expected hash, directory and file name from
 * whichever source is set, and onVerified runs on the main thread with the result. On a match, the
 * callback's result listener gets the file path or the event is posted on the default EventBus. On
 * a mismatch, a new DownloadRequest is started and kept so getTask can return it.
 */
package com.evrovan.toptennews.net.download;

import android.os.AsyncTask;

import com.evrovan.toptennews.common.network.download.DownloadRequest;
import com.evrovan.toptennews.common.network.download.apk.ApkDownloadCallback;
import com.evrovan.toptennews.common.network.download.apk.ApkDownloadListener;
import com.evrovan.toptennews.common.network.download.event.FileDownloadEvent;
import com.evrovan.toptennews.net.entity.DownloadUrlInfo;
import com.evrovan.toptennews.utils.CommonUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DownloadVerifyTask extends AsyncTask<Object, Object, Boolean> {
    private String expectedMd5;
    private String dirPath;
    private String fileName;
    private String url;
    private DownloadRequest task;
    private ApkDownloadCallback item;
    private ApkDownloadListener callback;
    private FileDownloadEvent event;
    private String pkgName;
    private DownloadUrlInfo urlInfo;

    public DownloadVerifyTask(String url,
            ApkDownloadCallback item) {
        this.url = url;
        this.item = item;
    }

    public DownloadVerifyTask(
            FileDownloadEvent event) {
        this.event = event;
    }

    /**
     * The comparison ignores case, e.g. "ABC1" matches "abc1", and a null expected hash always
     * fails.
     */
    private boolean verifyFile(String expectedMd5, String dirPath,
            String fileName) {
        String md5 = CommonUtils.getFileMd5(new File(dirPath, fileName));

        if (expectedMd5 != null && expectedMd5.equalsIgnoreCase(md5)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null until a mismatch has started a new request.
     */
    public DownloadRequest getTask() {
        return task;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return verifyInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onVerified(result);
    }

    /**
     * The fields set here are read later by onVerified. With neither source set this returns
     * false, and onVerified then starts nothing.
     */
    protected Boolean verifyInBackground(Object... params) {
        boolean md5Correct;

        if (item != null) {
            expectedMd5 = item.getMd5();
            dirPath = item.getDir();
            fileName = item.getFileName();
            md5Correct = verifyFile(expectedMd5, dirPath, fileName);
        } else if (event != null) {
            urlInfo = event.getUrlInfo();
            if (urlInfo != null) {
                expectedMd5 = urlInfo.getMd5();
            }
            dirPath = event.getDir();
            fileName = event.getFileName();
            md5Correct = verifyFile(expectedMd5, dirPath, fileName);
        } else {
            return false;
        }

        return md5Correct;
    }

    protected void onVerified(Boolean result) {
        boolean md5Correct = result;

        if (md5Correct) {

            if (item != null) {

                // Without a result listener, the method returns early: the item is not finished
                // and no retry is started.
                if (item.getResultListener() == null) {
                    return;
                }

                item.finish();
                callback = item
                        .getResultListener();
                pkgName = item.getPkgName();

                String filepath = new File(dirPath, fileName).getAbsolutePath();

                if (callback != null) {
                    callback.onDownloaded(expectedMd5,
                            filepath, pkgName);
                }
            } else if (event != null) {
                // The event is filled in with its result file before posting, so subscribers
                // receive the verified file on the event itself.
                event.mState = 2;
                event.mResult = new File(dirPath, fileName);
                event.mId = -1;
                EventBus.getDefault().post(event);
            }
        }

        // the file is missing or broken, download it again
        if (!md5Correct && item != null) {
            // The new request reuses the same callback item, so its progress and result go back to
            // that item.
            task = new DownloadRequest(url, item);
            task.start();
        } else if (!md5Correct && event != null) {
            task = new DownloadRequest(
                    urlInfo.getUrl(), event);
            task.start();
        }
    }
}
