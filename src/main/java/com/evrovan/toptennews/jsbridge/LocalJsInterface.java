package com.evrovan.toptennews.jsbridge;

import android.webkit.JavascriptInterface;

/**
 * The "local_obj" object of a wap article: the address the app opened and the user's token.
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

    @JavascriptInterface
    public String getToken() {
        return token;
    }
}
