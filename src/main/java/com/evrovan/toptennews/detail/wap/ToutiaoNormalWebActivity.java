package com.evrovan.toptennews.detail.wap;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Web page for partner articles. The script fetched with the cloud config runs on every loaded
 * page.
 */
public class ToutiaoNormalWebActivity extends NormalWebActivity {
    public static String scriptContent;

    @Override
    protected void onPageLoaded(WebView view, String url) {
        String script = scriptContent;
        if (!TextUtils.isEmpty(script)) {
            view.loadUrl("javascript:" + script);
        }
    }
}
