/*
 * Fetches the full content of one news item and writes parts of the response back into its
 * OneNewsInfo. loadContent builds the request only for a non-null info and hands LoadCallback to
 * the executor. On success the callback stores the "cont_trans" text on the item and posts a
 * CommentableEvent taken from the first "url_info" entry. Both success and failure are reported to
 * AnalyticsReporter for the item's url, with 0 on a response and 1 on failure.
 */
package com.evrovan.toptennews.detail;

import android.content.Context;

import com.evrovan.network.callback.ResponseCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.model.CommentableEvent;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evrovan.network.RequestCall;

public class NewsDetailLoader {

    public static void loadContent (Context context, final String url,
                                    String title, String type, String newsId,
                                    String refer, String source, String tag,
                                    String articleType, OneNewsInfo info) {
        // With a null info no request is sent, so neither a callback nor an analytics report
        // happens.
        if (info != null) {
            ApiRequestBuilder builder = new ApiRequestBuilder().fillNewsContentParams(context, url, title,
                    CommonUtils.getUserId(SeNewsApplication.getContext()), type, newsId, refer, source, tag, articleType, info.tag);
            RequestExecutor executor = new RequestExecutor(builder, new LoadCallback(info));
            executor.execute(1);
        }
    }

    private static class LoadCallback extends ResponseCallback {

        private OneNewsInfo info;

        public LoadCallback(OneNewsInfo info) {
            this.info = info;
        }

        /**
         * Reached through onResponse, which casts the raw result to JSONObject.
         */
        public void handleResponse(JSONObject response, int requestId) {
            super.onResponse(response, requestId);
            if (response != null && info != null) {
                info.setContentPenetrate(response.optString("cont_trans"));

                JSONArray urlInfoArray = response.optJSONArray("url_info");
                if (urlInfoArray != null) {
                    try {
                        // An empty array, or a first element that is not an object, throws
                        // JSONException here; it is only printed, and no CommentableEvent is
                        // posted.
                        JSONObject urlInfo = urlInfoArray.getJSONObject(0);
                        if (urlInfo != null) {
                            CommentableEvent event = new CommentableEvent();
                            // optBoolean yields false when the key is absent, so a missing flag
                            // posts "not commentable".
                            event.commentable = urlInfo.optBoolean("commentable");
                            EventBus.getDefault().post(event);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs even when the response was null; info cannot be null here because loadContent
            // only creates this callback for a non-null info.
            AnalyticsReporter.reportDetailLoad(false, info.url, 0);
        }

        @Override
        public void onFailure(RequestCall status, Throwable error) {
            super.onFailure(status, error);
            AnalyticsReporter.reportDetailLoad(false, info.url, 1);
        }

        @Override
        public void onResponse(Object obj, int i) {
            handleResponse((JSONObject) obj, i);
        }
    };
}
