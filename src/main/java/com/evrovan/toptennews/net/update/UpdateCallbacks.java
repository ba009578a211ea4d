package com.evrovan.toptennews.net.update;

import com.evrovan.toptennews.net.entity.DownloadUrlInfo;

/**
 * Callbacks of an update check.
 */
public class UpdateCallbacks {
    public interface UpdateCallback {
        /** A newer version exists; info tells where to get it. */
        void onSuccess(DownloadUrlInfo info);

        /** The check ended without error, after onSuccess if there was an update. */
        void onComplete();

        void onError(Throwable e);
    }
}
