/*
 * Keeps two records: item urls tapped in a list, held only in memory, and urls already reported,
 * held in shared preferences with the report time. init must run before trackExposure, or nothing
 * is reported.
 */
package com.evrovan.toptennews.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.LaunchUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports when a news item's comment area is first seen: once per item (kept across runs), for
 * items opened by a tap in a list or started by the user.
 */
public class CommentTracker {
    private static final String PREFS = "comment_tracker";
    private static final CommentTracker instance = new CommentTracker();

    /**
     * Tapped urls wait here until that item's first exposure check takes them out; they are lost
     * when the process restarts.
     */
    private final Set<String> clicked = new HashSet<>();
    private SharedPreferences reported;

    public static CommentTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        reported = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void onNewsClicked(Activity activity, OneNewsInfo info) {
        if (info != null && info.url != null) {
            clicked.add(info.url);
        }
    }

    public void trackExposure(Activity activity, OneNewsInfo info, LaunchUtils.WebStartType startType) {
        // A null reported store means init was not called, so the check is skipped and nothing is
        // stored.
        if (info == null || info.url == null || reported == null || reported.contains(info.url)) {
            return;
        }
        // remove returns true only when the url was present, so each tap counts for one exposure;
        // it runs first and takes the tap out even for a user start.
        if (clicked.remove(info.url) || startType == LaunchUtils.WebStartType.UserStart) {
            // The stored url is what the contains check above finds, so this url is never reported
            // again.
            reported.edit().putLong(info.url, System.currentTimeMillis()).apply();
            AnalyticsReporter.reportCommentViewStart(info);
        }
    }
}
