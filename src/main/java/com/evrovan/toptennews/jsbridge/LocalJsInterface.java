package com.evrovan.toptennews.jsbridge;

import android.webkit.JavascriptInterface;

import com.evrovan.network.MediaTypes;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * The "local_obj" object of a wap article: the address the app opened; a page that a dead link
 * rule names sends its source here. The user's token stays with the app, out of the page's reach.
 */
public class LocalJsInterface {
    private final String url;
    private final String token;

    public LocalJsInterface(String url, String token) {
        this.url = url;
        this.token = token;
    }

    @JavascriptInterface
    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    /**
     * The source of a page that a dead link rule names, sent by the page before the rule's script
     * runs: reported with the page's address to the dead link service.
     */
    @JavascriptInterface
    public void showSource(String html) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("content", html);
        RequestBuilder request = new RequestBuilder<>().setUrl(UrlConfig.getUrl(UrlConfig.DEAD_LINK));
        request.setBody(RequestBuilder.encodeParams(params));
        new RequestExecutor(request).post(0, MediaTypes.parse("application/x-www-form-urlencoded"));
    }
}
