package com.evrovan.toptennews.net.request;

import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;

public class ListFetcher {
    /**
     * Fires the ban-news request built from these four values; the caller gets no result back.
     */
    public static void fetchList(String news_id, String time, String source, String url) {
        ApiRequestBuilder builder = new ApiRequestBuilder()
                .fillBanNewsParams(SeNewsApplication.getContext(), news_id, time, source, url);
        RequestExecutor downloader = new RequestExecutor(builder);
        downloader.execute(1);
    }
}
