/*
 * A channel loader for the "本地" channel. It fills in a missing city name before handing the
 * request to the generic ChannelLoader path. The CategoryItem it changes belongs to
 * LocalCityManager, so the filled-in city is what later loads see.
 */
package com.evrovan.toptennews.net.newslist.channel;

import android.text.TextUtils;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.location.LocationManager;
import com.evrovan.toptennews.net.feed.ChannelLoader;
import com.evrovan.toptennews.net.newslist.NewsListCallback;
import com.evrovan.toptennews.net.newslist.NewsListParams;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback;
import com.evrovan.toptennews.utils.CommonUtils;

/**
 * Loads the "本地" channel. Until the user picks a city, the located city is taken as theirs, so
 * the request carries a user_city.
 */
public class LocalChannelLoader extends ChannelLoader {
    public LocalChannelLoader() {
        super("本地");
    }

    @Override
    public void load(String category, NewsListRequestCallback.RefreshMode refreshMode, int count,
            boolean transBack, NewsListParams params, NewsListCallback callback) {
        // If there is no local category, there is nothing to fill in and loading goes on
        // unchanged.
        CategoryItem local = LocalCityManager.getInstance().getCategory("本地");
        // This runs only while the city is empty, so a city the user picked is never replaced by
        // the located one.
        if (local != null && TextUtils.isEmpty(local.getCityName())) {
            String located = LocationManager.getInstance(CommonUtils.getContext()).getCity();
            // If location has no city yet, the name stays empty and the next load tries again.
            if (!TextUtils.isEmpty(located)) {
                local.setCityName(located);
            }
        }
        // The fill-in comes first so that the base loader builds its request from the updated
        // city.
        super.load(category, refreshMode, count, transBack, params, callback);
    }
}
