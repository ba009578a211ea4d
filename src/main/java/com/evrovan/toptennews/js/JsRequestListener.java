package com.evrovan.toptennews.js;

import com.evrovan.network.task.AbstractTask;
import com.evrovan.network.task.TaskHandle;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.net.newscontent.download.DownloadTask;
import com.evrovan.toptennews.detail.web.WebActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Serves an article page's data requests: it fetches the article from the news server's content
 * command and hands the result to the callback the page named (sessionId). The screen's own
 * request for a wap page names none: then the article's related news and comment state go to the
 * screen.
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

    /** The screen's request when it opens a wap page; no page function waits for the answer. */
    public void request(AppJsInterface appJsInterface, boolean fromWeb, String sessionId) {
        jsInterface = appJsInterface;
        handleShare(appJsInterface, fromWeb, null);
    }

    protected TaskHandle createDownloadTask(AppJsInterface appJsInterface, boolean fromWeb, String callback) {
        return new DownloadTask(this, appJsInterface, false, fromWeb, callback);
    }

    public void handleShare(AppJsInterface appJsInterface, boolean fromWeb, String cbVal) {
        WebActivity activity = getWebActivity();
        if (activity != null) {
            jsInterface = appJsInterface;
            sessionId = cbVal;
            OneNewsInfo info = activity.getNewsInfo();
            ApiRequestBuilder builder = new ApiRequestBuilder().fillNewsContentParams(activity, activity.getOriginalUrl(),
                    activity.getTopic(), activity.getLabel(), activity.getLaunchTypeName(), activity.getReferrerUrl(),
                    activity.getListID(), activity.getDocID(), activity.getListPenetrateContent(),
                    activity.getDocPenetrateContent(), info != null ? info.tag : 0);
            new RequestExecutor(builder, createDownloadTask(appJsInterface, fromWeb, cbVal)).execute(AbstractTask.TYPE_STRING);
        }
    }

    /** The page asks for the article; it gets an acknowledgement now and the data by callback. */
    public String handleArticleContent(String requestBody, AppJsInterface appJsInterface) {
        try {
            status = new JSONObject(requestBody).optString("status");
        } catch (JSONException e) {
            status = null;
        }
        handleShare(appJsInterface, true, sessionId);
        return "{\"res\" : \"ok\"}";
    }

    /** Names the page function that gets the answers to the page's requests. */
    void setCallback(AppJsInterface appJsInterface, String callback) {
        jsInterface = appJsInterface;
        sessionId = callback;
    }

    /** Passes data to the page's callback. */
    public void callJs(String data) {
        if (jsInterface != null && sessionId != null) {
            jsInterface.callJs(sessionId, data);
        }
    }

    /** An article fetched for no page callback: its related news and comment state go to the screen. */
    public void onArticleLoaded(String data) {
        WebActivity activity = getWebActivity();
        try {
            JSONObject reply = new JSONObject(data);
            JSONArray info = reply.optJSONArray("url_info");
            if (activity == null || info == null || info.length() == 0) {
                return;
            }
            JSONObject article = info.getJSONObject(0);
            activity.bindNewsInfo(article, reply.optString("cont_trans"), null, null);
            activity.updateCommentable(article.optBoolean("commentable"));
            JSONObject relative = reply.optJSONObject("relative");
            if (relative != null && relative.optJSONArray("url_infos") != null) {
                activity.bindNewsList(relative.getJSONArray("url_infos"), relative.optString("list_id"), 0, null, false);
            }
        } catch (JSONException ignored) {
        }
    }
}
