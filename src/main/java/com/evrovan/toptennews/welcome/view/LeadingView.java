/*
 * Contract the splash presenter drives: it shows an ad and a countdown, posts delayed tasks on the
 * UI, hides the system bars, sets up views and moves on to the next screen.
 */
package com.evrovan.toptennews.welcome.view;

import android.content.Intent;
import android.graphics.Bitmap;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.mvp.BaseView;

public interface LeadingView extends BaseView {
    void navigateNext(Intent i);

    void updateCountdown(long seconds);

    void showAd(Bitmap adBitmap, String adUrl, Long adId, OneNewsInfo onenewsinfo, int ad_type);

    void postDelayed(Runnable runnable, long delay);

    void onPresenterAttached();

    void hideSystemUi();

    void initViews();
}
