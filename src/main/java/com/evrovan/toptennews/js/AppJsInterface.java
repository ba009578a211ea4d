package com.evrovan.toptennews.js;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.net.newscontent.toutiao.ArticleShareJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "App" object of an article page. Data too large for a call result is parked under a key
 * (putData) and read by the page with getData; requests go to the listener named for them.
 */
public class AppJsInterface {
    private final Map<String, String> data = new HashMap<>();
    private final Map<String, Object> listeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    public AppJsInterface(Activity activity, WebView webView) {
        this.webView = webView;
        if (activity instanceof WebActivity) {
            WebActivity webActivity = (WebActivity) activity;
            listeners.put("requestData", webActivity.getNewsType() == DetailActivity.NewsType.TT
                    ? new ArticleShareJsBridge(webActivity) : new JsRequestListener(webActivity));
        }
    }

    public Object getJsListener(String name) {
        return listeners.get(name);
    }

    public void putData(String key, String value) {
        synchronized (data) {
            data.put(key, value);
        }
    }

    /** Hands parked data to the page once. */
    @JavascriptInterface
    public String getData(String key) {
        synchronized (data) {
            return data.remove(key);
        }
    }

    /** The page asks for the article; "callback" in the request names the page function for the answer. */
    @JavascriptInterface
    public String requestData(String requestBody) {
        Object listener = listeners.get("requestData");
        if (!(listener instanceof JsRequestListener)) {
            return null;
        }
        try {
            ((JsRequestListener) listener).setCallback(this, new JSONObject(requestBody).optString("callback", null));
        } catch (JSONException e) {
            ((JsRequestListener) listener).setCallback(this, null);
        }
        return ((JsRequestListener) listener).handleArticleContent(requestBody, this);
    }

    @JavascriptInterface
    public void share(String callback) {
        Object listener = listeners.get("requestData");
        if (listener instanceof JsRequestListener) {
            ((JsRequestListener) listener).handleShare(this, true, callback);
        }
    }

    /** Calls the page function named callback with data as its one string argument. */
    public void callJs(final String callback, final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(data) + ")");
                }
            }
        });
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        synchronized (data) {
            data.clear();
        }
        listeners.clear();
        webView = null;
    }
}
