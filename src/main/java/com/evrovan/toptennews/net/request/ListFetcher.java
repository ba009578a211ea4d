package com.evrovan.toptennews.net.request;

import android.text.TextUtils;

import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.List;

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

    /** A row's ban: the ticked reasons go as the detail page sends them ("A;B;"), for this user; none sends nothing. */
    public static void sendDislike(String url, List<String> reasons, String complaints) {
        if (reasons != null && !reasons.isEmpty()) {
            sendDislike(url, TextUtils.join(";", reasons) + ";",
                    CommonUtils.getUserId(SeNewsApplication.getContext()), complaints);
        }
    }
}
