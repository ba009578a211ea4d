/*
 * Sets up the first-start feed request with the https scheme, the feed-list base URL,
 * cmd=getonfstart and the shared common parameters, and returns the same builder for chaining.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.main.SeNewsApplication;

public class FirstStartRequest extends ApiRequestBuilder {

    public FirstStartRequest prepareFirstStart() {
        setScheme("https://");
        setBaseUrl(UrlConfig.getUrl(UrlConfig.FEED_LIST));
        addParam("cmd", "getonfstart");
        fillCommonParams(SeNewsApplication.getContext());

        return this;
    }

}
