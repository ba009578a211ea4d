package com.evrovan.toptennews.js;

import com.evrovan.network.task.TaskHandle;
import com.evrovan.toptennews.net.newscontent.download.DownloadTask;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.net.newscontent.toutiao.ArticleContentRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Serves an article page's data requests: it fetches the article content and hands the result
 * to the page's callback (the session id the page passed).
 */
public class JsRequestListener {
    private final WeakReference<WebActivity> activityRef;
    private AppJsInterface jsInterface;
    protected String sessionId;
    protected String status;

    public JsRequestListener(WebActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public WebActivity getWebActivity() {
        return activityRef.get();
    }

    /** Starts fetching the article for the page; the result goes to the callback sessionId. */
    public void request(AppJsInterface appJsInterface, boolean fromWeb, String sessionId) {
        jsInterface = appJsInterface;
        this.sessionId = sessionId;
        handleShare(appJsInterface, fromWeb, sessionId);
    }

    protected TaskHandle createDownloadTask(AppJsInterface appJsInterface, boolean fromWeb, String callback) {
        return new DownloadTask(this, appJsInterface, false, fromWeb, callback);
    }

    public void handleShare(AppJsInterface appJsInterface, boolean fromWeb, String cbVal) {
        WebActivity activity = getWebActivity();
        if (activity != null) {
            jsInterface = appJsInterface;
            sessionId = cbVal;
            new ArticleContentRequest.Builder().setIds(activity.getGroupId(), activity.getItemId2())
                    .setSecondaryRequest(createDownloadTask(appJsInterface, fromWeb, cbVal))
                    .build()
                    .execute();
        }
    }

    /** The page asks for the article; it gets an acknowledgement now and the data by callback. */
    public String handleArticleContent(String requestBody, AppJsInterface appJsInterface) {
        try {
            status = new JSONObject(requestBody).optString("status");
        } catch (JSONException e) {
            status = null;
        }
        request(appJsInterface, true, sessionId);
        return "{\"res\" : \"ok\"}";
    }

    /** Passes data to the page's callback. */
    public void callJs(String data) {
        if (jsInterface != null && sessionId != null) {
            jsInterface.callJs(sessionId, data);
        }
    }
}
