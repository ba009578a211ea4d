package com.evrovan.toptennews.detail.wap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.prefs.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page of a commercial list item (the item comes through PendingNewsHolder). When closed it
 * reports how long the ad was watched, counted from the list click (the event tag). A package the
 * page offers is handed to the system to download, and the ad's record is kept under "topten:"
 * plus the ad's package, so AppChangeReceiver reports the install.
 */
public class FeatureWebActivity extends NormalWebActivity {
    public static final String EXTRA_NEWS_TYPE = "news_type";
    public static final String EXTRA_EVENT_TAG = "event_tag";

    private long eventTag;
    private int newsType;
    private OneNewsInfo adInfo;

    public static void start(Activity activity, String url, int newsType, long eventTag) {
        Intent intent = new Intent(activity, FeatureWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NEWS_TYPE, newsType);
        intent.putExtra(EXTRA_EVENT_TAG, eventTag);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adInfo = PendingNewsHolder.takePending();
        super.onCreate(savedInstanceState);
        newsType = getIntent().getIntExtra(EXTRA_NEWS_TYPE, 0);
        eventTag = getIntent().getLongExtra(EXTRA_EVENT_TAG, 0L);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                recordAdDownload(url);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    /**
     * The record holds the time, the ad page's sgpv and sgacc parameters and the package's address;
     * nothing is kept for an ad without a package name.
     */
    private void recordAdDownload(String url) {
        String pkg = adInfo == null || adInfo.extraInfo == null ? null : adInfo.extraInfo.getAsString("pkg_name");
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        String pageUrl = getIntent().getStringExtra(EXTRA_URL);
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        try {
            JSONObject record = new JSONObject().put("timeStamp", System.currentTimeMillis())
                    .put("mSgpv", page.getQueryParameter("sgpv"))
                    .put("mSgacc", page.getQueryParameter("sgacc"))
                    .put("mFinalUrl", url);
            Prefs.setString("topten:" + pkg, record.toString());
        } catch (JSONException e) {
            // only finite numbers and strings are put
        }
    }

    @Override
    protected void onDestroy() {
        if (eventTag > 0) {
            AnalyticsReporter.reportWatchAdTime(System.currentTimeMillis() - eventTag, String.valueOf(newsType));
        }
        super.onDestroy();
    }
}
