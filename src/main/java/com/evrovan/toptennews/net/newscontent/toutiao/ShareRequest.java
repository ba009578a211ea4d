/*
 * Builds the request that reports a share of one article. The Builder collects the group and item
 * ids, the report type and a secondary task, and build() puts the shared query from
 * ToutiaoCategoryHelper into the URL and the ids into a form-style body. The ShareRequest it
 * returns is not run yet.
 */
package com.evrovan.toptennews.net.newscontent.toutiao;

import com.evrovan.network.task.TaskHandle;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

/**
 * Reports a share of an article to the Toutiao feed and fetches its share data; the reply goes
 * to the secondary request (the page's download task).
 */
public class ShareRequest extends RequestExecutor {
    public ShareRequest(RequestBuilder requestBuilder, TaskHandle inner) {
        super(requestBuilder, inner);
    }

    public static class Builder {
        /**
         * These fields are package-private, so the ids and report type stay 0 and the secondary
         * request stays null until their setters are called.
         */
        long groupID;
        long itemID;
        int reportType;
        TaskHandle secondaryRequest;

        public Builder setIds(long groupID, long itemID) {
            this.groupID = groupID;
            this.itemID = itemID;
            return this;
        }

        public Builder setReportType(int reportType) {
            this.reportType = reportType;
            return this;
        }

        public Builder setSecondaryRequest(TaskHandle secondaryRequest) {
            this.secondaryRequest = secondaryRequest;
            return this;
        }

        public ShareRequest build() {
            String common = ToutiaoCategoryHelper.buildCommonParams(SeNewsApplication.getContext(), false);
            // For groupID 6, itemID 7 and reportType 2 the body is
            // "group_id=6&item_id=7&aggr_type=1&report_type=2". Numbers need no URL encoding.
            String body = "group_id=" + groupID + "&item_id=" + itemID + "&aggr_type=1&report_type=" + reportType;
            // The common query already ends with "&". While the install and device ids are not
            // stored yet it is "", so the URL ends in a bare "?".
            RequestBuilder requestBuilder = new RequestBuilder<>()
                    .setUrl("http://ic.snssdk.com/2/data/share/?" + common)
                    .setBody(body);
            return new ShareRequest(requestBuilder, secondaryRequest);
        }
    }
}
