package com.evrovan.toptennews.net.request;

import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;

public class ListFetcher {
    /**
     * Fires the ban-news request for a disliked item (its url, the reasons, the user and the
     * complaint text); the caller gets no result back.
     */
    public static void sendDislike(String url, String reasons, String userId, String complaints) {
        ApiRequestBuilder builder = new ApiRequestBuilder()
                .fillBanNewsParams(SeNewsApplication.getContext(), url, reasons, userId, complaints);
        RequestExecutor downloader = new RequestExecutor(builder);
        downloader.execute(1);
    }
}
