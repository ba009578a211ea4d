package com.evrovan.toptennews.net.newscontent.download;

import com.evrovan.network.task.TaskHandle;
import com.evrovan.toptennews.js.AppJsInterface;
import com.evrovan.toptennews.js.JsRequestListener;
import com.evrovan.toptennews.utils.CommonUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches article data for a web page: the reply is stored in the page's data store under a
 * key derived from it, and the page's callback gets {status, progress, key} (or a failed status).
 * Without a callback the reply goes to the listener.
 */
public class DownloadTask extends TaskHandle {
    private final AppJsInterface appJsInterface;
    private final String callback;
    private final JsRequestListener listener;

    public DownloadTask(JsRequestListener listener, AppJsInterface appJsInterface, boolean share,
                        boolean fromWeb, String callback) {
        this.appJsInterface = appJsInterface;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void onUIResponse(Object result, int requestType) {
        String data = result == null ? null : result.toString();
        if (data == null) {
            report(STATUS_FAILED, 0, null);
            return;
        }
        if (callback == null) {
            listener.onArticleLoaded(data);
            return;
        }
        String key = CommonUtils.getHashKey(data);
        appJsInterface.putData(key, data);
        report(STATUS_SUCCESS, 100, key);
    }

    @Override
    public void onError(Call call, Throwable e) {
        report(STATUS_FAILED, 0, null);
    }

    private void report(int status, int progress, String key) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject().put("status", statusName(status)).put("progress", progress);
            if (key != null) {
                json.put("key", key);
            }
            appJsInterface.callJs(callback, json.toString());
        } catch (JSONException ignored) {
        }
    }
}
