/*
 * Sends one request through RequestExecutor for the given url, resolved against the base URL that
 * UrlConfig returns for BAN_CHEAT, and reads the response as a String.
 */
package com.evrovan.toptennews.utils.defake.impl;

import java.io.IOException;

import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.utils.defake.service.RequestSender;

public class NetworkRequestSender implements RequestSender {
    @Override
    public boolean sendRequest(int method, String url) throws IOException {
        RequestBuilder<String> builder = new RequestBuilder<String>();
        builder.setUrl(url).setBaseUrl(UrlConfig.getUrl(UrlConfig.BAN_CHEAT));
        RequestExecutor executor = new RequestExecutor(builder);
        executor.execute(String.class);
        // Returns true whenever execute returns without throwing, and the response body is not
        // inspected.
        return true;
    }
}
