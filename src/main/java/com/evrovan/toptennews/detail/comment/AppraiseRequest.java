/*
 * Builds the HTTPS request that records a like or undo-like for one article. The constructor only
 * stores the article id, url, list id and action; build() must be called before the request is
 * run, because it sets the scheme, the base url and every query parameter, and it returns the same
 * object so the result can go straight to an executor.
 */
package com.evrovan.toptennews.detail.comment;

import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;

public class AppraiseRequest extends ApiRequestBuilder {
    private String mDocId;
    private String mDocUrl;
    private String listId;
    private String mAction;

    public AppraiseRequest(String docId, String docUrl, String listid, String action) {
        mDocId = docId;
        mDocUrl = docUrl;
        listId = listid;
        mAction = action;
    }

    public AppraiseRequest build() {
        setScheme("https://");
        setBaseUrl(UrlConfig.getUrl(UrlConfig.ARTICLE_APPROVE));
        addParam("docid", mDocId);
        addParam("url", mDocUrl);
        addParam("listid", listId);
        addParam("action", mAction);
        addParam("mn", CommonUtils.getManufacturer());
        addParam("cmd", "docappraise");
        addParam("nt", getNetworkType());
        fillCommonParams(SeNewsApplication.getContext());
        return this;
    }

    /**
     * Gives the literal wifi on Wi-Fi, and otherwise the string form of whatever
     * NetworkUtils.getNetType returns.
     */
    private String getNetworkType() {
        if (!com.evrovan.toptennews.utils.network.NetworkUtils.isWifi(SeNewsApplication.getContext())) {
            return com.evrovan.toptennews.utils.network.NetworkUtils.getNetType(SeNewsApplication.getContext()).toString();
        } else {
            return "wifi";
        }
    }
}
