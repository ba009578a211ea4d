/*
 * Gives the local article page read access to the hosting WebActivity's article data and lets it
 * drive that screen. Getters answer synchronously on the calling thread, while every action is
 * sent through runOnUi, which looks up the activity, drops the call if it is gone or finishing,
 * and otherwise posts the work to its UI thread. The bridge holds the activity only weakly, so the
 * page can never keep a closed screen alive.
 */
package com.evrovan.toptennews.jsbridge;

import android.webkit.JavascriptInterface;

import com.evrovan.toptennews.detail.web.WebActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The "Activity" object of the local article page: the page reads the article's data from the
 * screen and tells it what it has shown. Calls arrive on the bridge thread; anything touching
 * views runs on the UI thread.
 */
public class ActivityJsInterface {
    /**
     * Weak so the bridge held by the WebView does not pin the activity; every method re-reads it
     * and treats null as a closed screen.
     */
    private final WeakReference<WebActivity> activityRef;

    public ActivityJsInterface(WebActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public String getContent() {
        WebActivity activity = activityRef.get();
        // The page receives null once the activity has been collected, so its script must tolerate
        // missing values.
        return activity == null ? null : activity.getContent();
    }

    @JavascriptInterface
    public String getPublishTime() {
        WebActivity activity = activityRef.get();
        return activity == null ? null : activity.getPublishTime();
    }

    @JavascriptInterface
    public String getTopic() {
        WebActivity activity = activityRef.get();
        return activity == null ? null : activity.getTopic();
    }

    /** The article's query (address, label, topic, mode, font size, image mode) for the local page. */
    @JavascriptInterface
    public String getQuery() {
        WebActivity activity = activityRef.get();
        return activity == null ? null : activity.appendImageMode();
    }

    @JavascriptInterface
    public String getLabel() {
        WebActivity activity = activityRef.get();
        return activity == null ? null : activity.getLabel();
    }

    @JavascriptInterface
    public void onLoadFinished() {
        runOnUi(new Action() {
            @Override
            public void run(WebActivity activity) {
                activity.onLoadFinished();
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String url, final String topic) {
        runOnUi(new Action() {
            @Override
            public void run(WebActivity activity) {
                activity.openNormalWeb(url, topic);
            }
        });
    }

    @JavascriptInterface
    public void showFontSize() {
        runOnUi(new Action() {
            @Override
            public void run(WebActivity activity) {
                activity.showFontSizeDialog();
            }
        });
    }

    @JavascriptInterface
    public void updateCommentable(final boolean commentable) {
        runOnUi(new Action() {
            @Override
            public void run(WebActivity activity) {
                activity.updateCommentable(commentable);
            }
        });
    }

    @JavascriptInterface
    public void bindNewsInfo(final String json, final String contentPenetrate, final String listID, final String docid) {
        runOnUi(new Action() {
            @Override
            public void run(WebActivity activity) {
                try {
                    // Parsed on the UI thread inside the posted action, after the finishing check.
                    activity.bindNewsInfo(new JSONObject(json), contentPenetrate, listID, docid);
                } catch (JSONException e) {
                    // Invalid JSON still binds the three ids, with a null info object, so the
                    // screen gets them either way.
                    activity.bindNewsInfo(null, contentPenetrate, listID, docid);
                }
            }
        });
    }

    @JavascriptInterface
    public void bindNewsList(final String jsonList, final String relativeListID, final int docType,
                             final String penetrate, final boolean isContentPenetrate) {
        runOnUi(new Action() {
            @Override
            public void run(WebActivity activity) {
                try {
                    // A string that is not a JSON array binds nothing; the exception is swallowed
                    // and no other call is made.
                    activity.bindNewsList(new JSONArray(jsonList), relativeListID, docType, penetrate, isContentPenetrate);
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Receives the activity that runOnUi already resolved and checked, so action bodies need no
     * null test.
     */
    private interface Action {
        void run(WebActivity activity);
    }

    /**
     * The activity is resolved when the bridge call arrives; the posted Runnable keeps a strong
     * reference to it until the UI thread runs it, so the action does not check isFinishing again.
     */
    private void runOnUi(final Action action) {
        final WebActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                action.run(activity);
            }
        });
    }
}
