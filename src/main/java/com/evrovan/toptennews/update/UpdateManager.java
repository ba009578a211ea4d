package com.evrovan.toptennews.update;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.network.HttpRequests;
import com.evrovan.network.callback.RequestCallback;
import com.evrovan.network.callback.ResponseCallback;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.net.download.task.DownloadCallback;
import com.evrovan.toptennews.common.net.download.task.DownloadItem;
import com.evrovan.toptennews.common.net.http.download.DownloadTask;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.net.download.DownloadManager;
import com.evrovan.toptennews.net.download.DownloadVerifyTask;
import com.evrovan.toptennews.net.entity.DownloadUrlInfo;
import com.evrovan.toptennews.net.update.UpdateCallbacks;
import com.evrovan.toptennews.notification.DownloadNotifier;
import com.evrovan.toptennews.utils.CommonUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import okhttp3.Call;

/**
 * The app's own upgrade: asks the upgrade service whether a newer version exists, and downloads
 * its package into DownloadManager.downloadDir as "apk name".apk, one download at a time. A
 * download shows its progress notification and is known to DownloadManager under the apk name,
 * so the notification's commands reach it.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();

    private DownloadTask task;
    private DownloadCallback callback;
    private boolean closed;
    private String key;
    private DownloadNotifier notifier;
    /** A cancel of the download from DownloadManager (the notification's cancel) stops it here. */
    private final DownloadManager.DownloadListener cancelListener = new DownloadManager.DownloadListener() {
        @Override
        public void onCancel() {
            cancelDownload();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onInstalled() {
        }

        @Override
        public void onProgress(int downloadedSize, int size) {
        }
    };

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * versionName: the version to compare with, null for the installed one. The callback hears
     * onSuccess only when there is a newer version, then onComplete; onError on a failed request.
     */
    public void checkForUpdate(final UpdateCallbacks.UpdateCallback cb, boolean userInitiated, String versionName) {
        if (userInitiated) {
            closed = false;
        }
        String version = versionName;
        if (version == null) {
            try {
                version = CommonUtils.getContext().getPackageManager()
                        .getPackageInfo(CommonUtils.getContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
                version = "0";
            }
        }
        RequestBuilder request = new RequestBuilder().setBaseUrl(UrlConfig.getUrl(UrlConfig.APP_UPGRADE))
                .addParam("v", version);
        new RequestExecutor(request, new ResponseCallback() {
            @Override
            public void onUIResponse(JSONObject json, int requestType) {
                if (json != null && json.optInt("update") == 1 && !TextUtils.isEmpty(json.optString("url"))) {
                    try {
                        cb.onSuccess(parse(json));
                    } catch (JSONException e) {
                        cb.onError(e);
                        return;
                    }
                }
                cb.onComplete();
            }

            @Override
            public void onError(Call call, Throwable e) {
                cb.onError(e);
            }
        }).execute();
    }

    /** The service names the fields apk_name and changelog. */
    static DownloadUrlInfo parse(JSONObject json) throws JSONException {
        JSONObject fields = new JSONObject()
                .put("url", json.optString("url"))
                .put("md5", json.optString("md5"))
                .put("apkName", json.optString("apk_name"))
                .put("changeLog", json.optString("changelog"));
        return new Gson().fromJson(fields.toString(), DownloadUrlInfo.class);
    }

    /**
     * Downloads info's package unless the same file is already there and redownload is false;
     * then the callback hears of it at once. userConfirmed reopens updates closed from the
     * notification.
     */
    public void startUpdate(boolean userConfirmed, DownloadUrlInfo info, boolean redownload,
                            final DownloadCallback cb, DownloadItem.UpgradeSource source) {
        if (closed && !userConfirmed) {
            return;
        }
        closed = false;
        cancelDownload();
        final File target = new File(DownloadManager.downloadDir, info.getApkName() + ".apk");
        final String md5 = info.getMd5();
        if (!redownload && target.exists() && !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(CommonUtils.getFileMd5(target))) {
            cb.onDownloaded(md5, target.getAbsolutePath(), CommonUtils.getContext().getPackageName());
            cb.onFinished(target.getAbsolutePath(), true);
            return;
        }
        callback = cb;
        final String url = info.getUrl();
        final Context context = CommonUtils.getContext();
        final String pkg = context.getPackageName();
        key = info.getApkName();
        notifier = new DownloadNotifier(key, context.getString(R.string.app_name), R.id.notification_update_id);
        final DownloadNotifier shown = notifier;
        DownloadManager downloads = DownloadManager.getInstance();
        downloads.startDownload(key, "apk", pkg, -1, context, new DownloadManager.DownloadStarter() {
            @Override
            public void onFileReady(String path) {
            }

            @Override
            public DownloadVerifyTask createTask(String dir, String name) {
                return null;
            }
        });
        downloads.getDownload(key).notifier = notifier;
        downloads.unregisterListener(key, cancelListener);
        downloads.registerListener(key, cancelListener);
        task = new DownloadTask(url, target, new RequestCallback() {
            @Override
            public void onProgress(long written, long total, int percent) {
                final int finished = (int) written;
                final int max = (int) total;
                final RequestCallback own = this;
                HttpRequests.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (task == null || task.getCallback() != own) {
                            return; // a cancelled download shows and reports nothing more
                        }
                        shown.showProgress(context, finished, max);
                        cb.onProgress(target.getAbsolutePath(), finished, max);
                    }
                });
            }

            @Override
            public void onResult(Object result, int code) {
                if (task == null || task.getCallback() != this) {
                    return; // cancelled after its bytes arrived: the cancel stands, a newer download goes on
                }
                task = null;
                callback = null;
                DownloadManager.getInstance().completeDownload(key, pkg);
                shown.showDownloaded(context, target.getAbsolutePath(), pkg);
                cb.onDownloaded(md5, target.getAbsolutePath(), pkg);
                cb.onFinished(target.getAbsolutePath(), true);
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                if (task != null && task.getCallback() == this && !task.isCancelled()) {
                    task = null;
                    callback = null;
                    shown.dismiss(context, true);
                    DownloadManager.getInstance().removeDownload(key);
                    cb.onError(url);
                }
            }
        });
        task.start();
    }

    /** Stops the running download; its callback hears that it ended undownloaded. */
    public void cancelDownload() {
        if (task != null) {
            DownloadTask running = task;
            DownloadCallback cb = callback;
            task = null;
            callback = null;
            running.cancel();
            notifier.dismiss(CommonUtils.getContext(), true);
            DownloadManager.getInstance().removeDownload(key);
            cb.onFinished(running.getTarget().getAbsolutePath(), false);
        }
    }

    /** The user closed the update from its notification: no download until asked again. */
    public void closeUpdate() {
        closed = true;
        cancelDownload();
    }
}
