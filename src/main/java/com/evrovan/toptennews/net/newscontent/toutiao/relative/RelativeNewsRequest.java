/*
 * Like NewsInfoRequest, but build() returns the executor unrun, so the caller chooses when to send
 * it. The shared query is built from the application context, so no context setter is needed.
 */
package com.evrovan.toptennews.net.newscontent.toutiao.relative;

import com.evrovan.network.event.EventTask;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

/**
 * Fetches a page of videos related to a Toutiao item ("data.related_video_toutiao"); the JSON
 * reply goes to the callback event.
 */
public class RelativeNewsRequest {
    private long groupId;
    private long itemId;
    /**
     * This stays 0 unless setPage is called, and 0 is sent as the page.
     */
    private int page;
    private EventTask callback;

    public RelativeNewsRequest setCallback(EventTask callback) {
        this.callback = callback;
        return this;
    }

    public RelativeNewsRequest setIds(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
        return this;
    }

    public RelativeNewsRequest setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Each call makes a fresh executor from the current fields. The same builder can be reused for
     * the next page after setPage.
     */
    public RequestExecutor build() {
        String common = ToutiaoCategoryHelper.buildCommonParams(SeNewsApplication.getContext(), false);
        RequestBuilder request = new RequestBuilder<>()
                .setUrl("http://ic.snssdk.com/2/article/related/?" + common)
                .addLongParam("group_id", groupId)
                .addLongParam("item_id", itemId)
                .addIntParam("page", page);
        return new RequestExecutor(request, callback);
    }
}
