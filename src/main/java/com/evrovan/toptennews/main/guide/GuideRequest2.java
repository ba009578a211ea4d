/*
 * Builds the two guide API requests on ApiRequestBuilder, one to fetch the guide list and one to
 * submit chosen topic IDs. Each sets the protocol and a base URL from UrlConfig, adds a "cmd"
 * parameter naming the action, then appends the shared parameters from the application context.
 * Both return the builder itself, so a call can be chained into whatever sends the request.
 */
package com.evrovan.toptennews.main.guide;

import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.main.SeNewsApplication;

import java.net.URLEncoder;

public class GuideRequest2 extends ApiRequestBuilder {
    public GuideRequest2 buildGuideListRequest() {
        setProtocol("http://");
        setBaseUrl(UrlConfig.getUrl(UrlConfig.GUIDE_LIST));
        addParam("cmd", "guidelist");
        fillCommonParams(SeNewsApplication.getContext());
        return this;
    }

    public GuideRequest2 buildGuideSubmitRequest(String ids) {
        setProtocol("http://");
        setBaseUrl(UrlConfig.getUrl(UrlConfig.GUIDE_SUBMIT));
        addParam("cmd", "guidesubmit");
        // The ids string is URL-encoded here, before it is added as the "topics" parameter, and
        // the log line records that same encoded form.
        addParam("topics", URLEncoder.encode(ids));

        Logger2.d("handy", "setReportParams  [topics] " + URLEncoder.encode(ids));

        fillCommonParams(SeNewsApplication.getContext());
        return this;
    }
}
