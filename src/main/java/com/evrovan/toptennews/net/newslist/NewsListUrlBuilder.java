/*
 * Builds a plain http feed URL from a host, a common query and fixed data-version, group-count,
 * system and package values, and wraps it in a RequestExecutor.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.encryptwall.Encryptor;
import com.evrovan.network.task.AbstractTask;
import com.evrovan.toptennews.base.analytics.PbiBaseEvent;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.StringUtils;

public class NewsListUrlBuilder {
    String host;
    String query;
    Encryptor encryptor;
    AbstractTask client;
    int dataVersion = 5;
    int groupCount = 4;

    public NewsListUrlBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public NewsListUrlBuilder initQuery() {
        query = PbiBaseEvent.buildCommonQuery();
        return this;
    }

    public RequestExecutor build() {
        return buildRequest(true);
    }

    /**
     * Call setHost and initQuery first, or the text null ends up in the URL. The query follows ?,
     * and dataversion=5, groupcount=4, sys=android and the encoded package name are appended with
     * &. With async false, no executor is created and null is returned.
     */
    public RequestExecutor buildRequest(boolean async) {
        String url = "http://" + host + "?" + query +
                "&dataversion=" + Integer.valueOf(dataVersion).toString() + "&groupcount=" +
                Integer.valueOf(groupCount).toString() + "&sys=android" +
                "&pkg=" + StringUtils.urlEncode(SeNewsApplication.getPkgName(), "UTF-8");

        RequestExecutor request = null;
        if (async) {
            if (encryptor == null) {
                encryptor = new Encryptor();
            }

            // Without a client task, the executor is created from the URL alone.
            request = client == null
                    ? new RequestExecutor(url)
                    : new RequestExecutor(url, client);
        }

        return request;
    }
}
