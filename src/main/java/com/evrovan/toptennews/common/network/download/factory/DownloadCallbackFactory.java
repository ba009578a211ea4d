package com.evrovan.toptennews.common.network.download.factory;

import com.evrovan.network.callback.RequestCallback;

import okhttp3.Call;

/**
 * Callbacks for downloads whose outcome nobody waits for any more.
 */
public class DownloadCallbackFactory {
    /** A callback that drops the outcome: given to a download that was cancelled. */
    public static final int TYPE_DISCARD = 1;

    private static final DownloadCallbackFactory instance = new DownloadCallbackFactory();

    public static DownloadCallbackFactory getInstance() {
        return instance;
    }

    public RequestCallback create(int type) {
        if (type != TYPE_DISCARD) {
            return new RequestCallback();
        }
        return new RequestCallback() {
            @Override
            public void onUIResponse(Object result, int statusCode) {
            }

            @Override
            public void onError(Call call, Throwable e) {
            }
        };
    }
}
