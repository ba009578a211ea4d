/*
 * onCreate reads the url, title and splash flag from the intent that launch fills, wires the
 * WebView's clients and loads the url. The page's title replaces the bar text unless the caller
 * gave one, and the progress bar follows loading until a finished page hides it. Back steps
 * through the WebView history before closing. finish opens the main screen first when the splash
 * opened this screen. Subclasses hook in through onPageLoaded and the protected views.
 */
package com.evrovan.toptennews.detail.wap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.presenter.BasePresenter;

/**
 * Plain web page screen: a title bar over a WebView. Opened from the splash, it leads on to the
 * main screen when closed.
 */
public class NormalWebActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /**
     * Alias names for the same extras; each equals "url" or "title", so an intent built with any
     * of them is read the same way.
     */
    public static final String URL_EXTRA = EXTRA_URL;
    public static final String TITLE_EXTRA = EXTRA_TITLE;
    public static final String KEY_URL = EXTRA_URL;
    public static final String KEY_FROM_SPLASH = "from_splash";

    protected WebView webView;
    protected TextView titleView;
    protected ProgressBar progressBar;
    private boolean fromSplash;
    /**
     * True when the intent carried a non-empty title; set once in onCreate and read by the chrome
     * client.
     */
    private boolean fixedTitle;

    public static void launch(Context context, String url, String title, boolean fromSplash) {
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(KEY_FROM_SPLASH, fromSplash);
        // A non-activity context has no task to start in, so the new screen needs the new-task
        // flag or startActivity fails.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_normal_web;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromSplash = intent.getBooleanExtra(KEY_FROM_SPLASH, false);
        titleView = (TextView) findViewById(R.id.normal_web_title);
        progressBar = (ProgressBar) findViewById(R.id.normal_web_progress);
        webView = (WebView) findViewById(R.id.normal_web_view);
        String title = intent.getStringExtra(EXTRA_TITLE);
        fixedTitle = !TextUtils.isEmpty(title);
        titleView.setText(title);
        findViewById(R.id.normal_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebSettings settings = webView.getSettings();
        // The page scripts and their DOM storage are on for every page this screen and its
        // subclasses load.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden on the first finished page and never shown again by this class, so later
                // navigations load without it.
                progressBar.setVisibility(View.GONE);
                onPageLoaded(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller wins over the page's own.
                if (!fixedTitle) {
                    titleView.setText(pageTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        String url = intent.getStringExtra(EXTRA_URL);
        // With no url the WebView stays blank, but the screen still opens.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Hook for subclasses once a page has loaded. */
    protected void onPageLoaded(WebView view, String url) {
    }

    @Override
    public void onBackPressed() {
        // History comes first: with pages A then B loaded, back returns to A, and only a second
        // back closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The splash closed itself when it opened this page, so the main screen comes next.
        if (fromSplash) {
            // Started before super.finish so the task still has a screen to show; both the back
            // button and the bar's back go through here.
            startActivity(new Intent(this, MainTabActivity.class));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the base teardown.
            webView.destroy();
        }
        super.onDestroy();
    }
}
