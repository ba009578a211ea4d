/*
 * Setters write extras straight into one Intent held by the builder and return the builder for
 * chaining. The news item is held aside and parked in PendingNewsHolder by start, so it does not
 * travel in the intent. build sets the target class and, when no "news_bucket" is present, derives
 * one from the item's topic. start then adds the new-task flag for a non-activity context, or a
 * slide transition for an activity.
 */
package com.evrovan.toptennews.detail.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.detail.DetailActivity;

/**
 * Collects what a web detail page needs and starts WebActivity with it, under the extra names
 * WebActivity and its bases read.
 */
public class WebDetailBuilder {
    /**
     * One intent for the builder's whole life: a second start launches with the same extras plus
     * any added since.
     */
    private final Intent intent = new Intent();
    private OneNewsInfo newsInfo;

    public WebDetailBuilder setNewsInfo(OneNewsInfo info) {
        newsInfo = info;
        return this;
    }

    public WebDetailBuilder setDisplayType(DisplayType type) {
        // The type goes in twice, whole under "ctype" and as its ordinal under "disp_type"; a null
        // type writes only the null "ctype" entry.
        intent.putExtra("ctype", type);
        if (type != null) {
            intent.putExtra("disp_type", type.ordinal());
        }
        return this;
    }

    public WebDetailBuilder setUrl(String url) {
        intent.putExtra("url", url);
        return this;
    }

    public WebDetailBuilder setDocId(String docId) {
        intent.putExtra("docid", docId);
        return this;
    }

    /** The source's name; the page shows it (WebActivity reads it from "source"). */
    public WebDetailBuilder setSourceName(String name) {
        intent.putExtra("source", name);
        return this;
    }

    public WebDetailBuilder setSourceTitle(String name) {
        return setSourceName(name);
    }

    public WebDetailBuilder setTitle(String title) {
        intent.putExtra("subject", title);
        return this;
    }

    /** An empty wap address is left out: WebActivity reads any present one as wap mode. */
    public WebDetailBuilder setWapUrl(String wapUrl) {
        if (TextUtils.isEmpty(wapUrl)) {
            // Removing the entry, rather than writing an empty value, also clears an address set
            // by an earlier call.
            intent.removeExtra("wapurl");
        } else {
            intent.putExtra("wapurl", wapUrl);
        }
        return this;
    }

    public WebDetailBuilder setSourceId(String sourceId) {
        intent.putExtra("sourceID", sourceId);
        return this;
    }

    public WebDetailBuilder setJokeMode(boolean jokeMode) {
        intent.putExtra("joke_mode", jokeMode);
        return this;
    }

    public WebDetailBuilder setTopic(String topic) {
        intent.putExtra("topic", topic);
        return this;
    }

    /**
     * setSource, setSourceName and setSourceTitle all write "source", so whichever is called last
     * sets the value.
     */
    public WebDetailBuilder setSource(String source) {
        intent.putExtra("source", source);
        return this;
    }

    public WebDetailBuilder setTimeText(String time) {
        intent.putExtra("time", time);
        return this;
    }

    public WebDetailBuilder setContent(String content) {
        intent.putExtra("content", content);
        return this;
    }

    public WebDetailBuilder setListType(ListType listType) {
        intent.putExtra(ListType.EXTRA_LIST_TYPE, listType);
        return this;
    }

    public WebDetailBuilder setWebStartType(int webStartType) {
        intent.putExtra("web_st", webStartType);
        return this;
    }

    public WebDetailBuilder setOriginalUrl(String referrer) {
        intent.putExtra("refer", referrer);
        return this;
    }

    public WebDetailBuilder setGroupId(long groupId) {
        intent.putExtra("group_id", groupId);
        return this;
    }

    public WebDetailBuilder setItemId(long itemId) {
        intent.putExtra("item_id", itemId);
        return this;
    }

    public WebDetailBuilder setCommentCount(long count) {
        intent.putExtra("cmt_count", count);
        return this;
    }

    public WebDetailBuilder setNewsType(DetailActivity.NewsType newsType) {
        // newsType must not be null, because its ordinal is read; the receiver gets the number,
        // not the enum.
        intent.putExtra("news_type", newsType.ordinal());
        return this;
    }

    public WebDetailBuilder setCategory(String category) {
        intent.putExtra("category", category);
        return this;
    }

    public WebDetailBuilder setRecommended(boolean recommended) {
        intent.putExtra("recommended", recommended);
        return this;
    }

    private Intent build(Context context) {
        intent.setClass(context, WebActivity.class);
        // No setter here writes "news_bucket", so the item's topic is used whenever an item is
        // set.
        if (newsInfo != null && !intent.hasExtra("news_bucket")) {
            intent.putExtra("news_bucket", newsInfo.topic);
        }
        return intent;
    }

    public void start(Context context) {
        // Parked before the launch so the item is waiting when the new screen takes it; this call
        // happens even when no item was set.
        PendingNewsHolder.setPending(newsInfo);
        Intent start = build(context);
        // A non-activity context needs the new-task flag for startActivity to succeed.
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
        // The transition must follow startActivity to apply to this launch.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    public void open(Context context) {
        start(context);
    }
}
