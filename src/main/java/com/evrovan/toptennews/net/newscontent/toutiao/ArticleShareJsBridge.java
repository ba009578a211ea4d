/*
 * Acts as the JavaScript bridge for an article WebActivity. Share calls are turned into a
 * ShareRequest whose result goes to a DownloadTask. Article-content calls for grouped items are
 * answered locally: the item is serialised to JSON, stored in AppJsInterface under a hash key, and
 * that key is sent back to the page. Other items fall back to the inherited handling.
 */
package com.evrovan.toptennews.net.newscontent.toutiao;

import com.evrovan.network.task.AbstractTask;
import com.evrovan.network.task.TaskHandle;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.SizedGroupedNewsInfo;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.js.AppJsInterface;
import com.evrovan.toptennews.js.JsRequestListener;
import com.evrovan.toptennews.net.newscontent.download.DownloadTask;
import com.evrovan.toptennews.stat.RequestTimingStore;
import com.evrovan.toptennews.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleShareJsBridge extends JsRequestListener {
    public ArticleShareJsBridge(WebActivity activity) {
        super(activity);
    }

    /**
     * The true flag distinguishes this DownloadTask from the ones created by the default listener.
     */
    @Override
    protected TaskHandle createDownloadTask(AppJsInterface appJsInterface, boolean fromWeb, String callback) {
        return new DownloadTask(this, appJsInterface, true, fromWeb, callback);
    }

    @Override
    public void handleShare(AppJsInterface appJsInterface, boolean fromWeb, String cbVal) {
        WebActivity activity = getWebActivity();
        if (activity != null) {
            sessionId = cbVal;
            RequestTimingStore.putImageRecord(sessionId, "tt");
            new ShareRequest.Builder().setIds(activity.getGroupId(), activity.getItemId2())
                    .setReportType(activity.getReportType())
                    .setSecondaryRequest(createDownloadTask(appJsInterface, fromWeb, cbVal))
                    .build()
                    .execute();
        }
    }

    @Override
    public String handleArticleContent(String requestBody, AppJsInterface appJsInterface) {
        WebActivity activity = getWebActivity();
        String retVal = "{\"res\" : \"ok\"}";
        if (activity == null) {
            return retVal;
        }

        OneNewsInfo newsInfo = activity.getNewsInfo();
        // Only SizedGroupedNewsInfo items are built here; any other kind of item, including null,
        // is handled by the parent.
        if (!(newsInfo instanceof SizedGroupedNewsInfo)) {
            return super.handleArticleContent(requestBody, appJsInterface);
        }

        SizedGroupedNewsInfo sizedGroupedNewsInfo = (SizedGroupedNewsInfo) newsInfo;

        try {
            // requestBody must be JSON with a status string. If it is not, the outer catch skips
            // callJs and the page gets no callback.
            JSONObject jsonObject = new JSONObject(requestBody);
            status = jsonObject.getString("status");
            JSONObject articleData = new JSONObject();
            articleData.put("content", sizedGroupedNewsInfo.getContent());
            articleData.put("ori_url", sizedGroupedNewsInfo.url);
            // The title is a fixed string instead of a field of the item.
            articleData.put("title", "段子");
            articleData.put("index", 0);
            articleData.put("source", sizedGroupedNewsInfo.source);
            articleData.put("publish_time", sizedGroupedNewsInfo.publishTime);
            articleData.put("found_time", sizedGroupedNewsInfo.publishTime);
            articleData.put("sourceid", sizedGroupedNewsInfo.sourceID);
            articleData.put("url", sizedGroupedNewsInfo.url);

            if (sizedGroupedNewsInfo.getImagesCount() > 0) {
                try {
                    JSONArray imagesArray = new JSONArray();
                    for (int index = 0; index < sizedGroupedNewsInfo.getImagesCount(); ++index) {
                        PictureNewsInfo.ImageInfo imageInfo = sizedGroupedNewsInfo.getImageAt(index);
                        JSONObject imageJson = new JSONObject();
                        imageJson.put("image", imageInfo.getUrlReal());
                        // Every image gets the width and height of the whole item, not its own
                        // size.
                        imageJson.put("width", sizedGroupedNewsInfo.realWidth);
                        imageJson.put("height", sizedGroupedNewsInfo.realHeight);
                        imageJson.put("name", imageInfo.getUrlThumb());
                        imagesArray.put(imageJson);
                    }
                    articleData.put("images", imagesArray);
                } catch (JSONException e) {
                }
            }

            String articleStr = articleData.toString();
            // The key is a hash of the JSON text, so identical article data always maps to the
            // same stored entry.
            String key = CommonUtils.getHashKey(articleStr);
            appJsInterface.putData(key, articleStr);

            // Tells the page that loading finished at progress 100, using the status name that
            // AbstractTask defines for code 3, and which key to read.
            retVal = new JSONObject().put("status", AbstractTask.statusName(3))
                    .put("progress", 100).put("key", key).toString();
            callJs(retVal);
        } catch (JSONException e) {
        }
        // Overwrites the callback payload, so the caller never receives the JSON that was sent to
        // the page.
        retVal = "{\"res\" : \"ok\"}";

        return retVal;
    }
}
