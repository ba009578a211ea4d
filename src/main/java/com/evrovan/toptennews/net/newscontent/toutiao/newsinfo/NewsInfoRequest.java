/*
 * Fluent setters collect the ids, a context and a callback event. execute() then builds the info
 * request with the shared query and the two ids as parameters, and runs it at once. Each execute()
 * call sends a new request built from the current field values.
 */
package com.evrovan.toptennews.net.newscontent.toutiao.newsinfo;

import android.content.Context;

import com.evrovan.network.event.EventTask;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

/**
 * Fetches one Toutiao item's information ("data") by group and item id; the JSON reply goes to
 * the callback event.
 */
public class NewsInfoRequest {
    private long groupId;
    private long itemId;
    private EventTask callback;
    private Context context;

    public NewsInfoRequest setIds(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
        return this;
    }

    public NewsInfoRequest setCallback(EventTask callback) {
        this.callback = callback;
        return this;
    }

    public NewsInfoRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public void execute() {
        // The context is read only after both stored ids are known. Before that, buildCommonParams
        // returns "" without using it. Call setContext before execute() once the ids exist.
        String common = ToutiaoCategoryHelper.buildCommonParams(context, false);
        RequestBuilder request = new RequestBuilder<>()
                .setUrl("http://ic.snssdk.com/2/article/info/?" + common)
                .addLongParam("group_id", groupId)
                .addLongParam("item_id", itemId);
        new RequestExecutor(request, callback).execute(1);
    }
}
