package com.evrovan.toptennews.detail.wap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.stat.AnalyticsReporter;

/**
 * Web page of a commercial list item. When closed it reports how long the ad was watched,
 * counted from the list click (the event tag).
 */
public class FeatureWebActivity extends NormalWebActivity {
    public static final String EXTRA_NEWS_TYPE = "news_type";
    public static final String EXTRA_EVENT_TAG = "event_tag";

    private long eventTag;
    private int newsType;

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
        super.onCreate(savedInstanceState);
        newsType = getIntent().getIntExtra(EXTRA_NEWS_TYPE, 0);
        eventTag = getIntent().getLongExtra(EXTRA_EVENT_TAG, 0L);
    }

    @Override
    protected void onDestroy() {
        if (eventTag > 0) {
            AnalyticsReporter.reportWatchAdTime(System.currentTimeMillis() - eventTag, String.valueOf(newsType));
        }
        super.onDestroy();
    }
}
