/*
 * Runs the splash screen: it decides whether to wait for app startup, whether to request an
 * open-screen ad, and when to move on to the next screen. onCreate runs the StartupController when
 * skipInit is set. Unless startup runs and the app was reopened within the cloud-configured
 * interval, it also requests an ad. The callbacks share adShown and adFallbackNavigated to decide
 * which of them navigates. With no ad, navigation waits at least 800 ms from onCreate; with an ad,
 * the view calls startCountdown once the image is in place, and the countdown's ticks update the
 * skip label and navigate when time runs out.
 */
package com.evrovan.toptennews.welcome.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.net.newslist.NewsSourceManager;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.ActivityMonitor;
import com.evrovan.toptennews.utils.AppInitHelper;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.welcome.ad.OpenScreenAds;
import com.evrovan.toptennews.welcome.ad.OpenScreenCallback;
import com.evrovan.toptennews.welcome.startup.StartupCallback;
import com.evrovan.toptennews.welcome.startup.StartupController;
import com.evrovan.toptennews.welcome.startup.StartupState;
import com.evrovan.toptennews.welcome.view.LeadingView;

public class LeadingPresenter extends BasePresenter {

    private LeadingView view;
    /**
     * Set true only in onAdLoaded and false in onAdError; proceedAfterMinDelay and the 800 ms
     * fallbacks check it so they do not navigate away while an ad is on screen.
     */
    private boolean adShown = false; // Indicates whether an ad is shown on LeadingPresenter
    /**
     * Created by startCountdown and cancelled by onStop; null until an ad image has been applied.
     */
    public SplashCountdown countdown;
    /**
     * Countdown length in milliseconds, replaced by the ad's own duration in onAdLoaded before
     * startCountdown reads it.
     */
    private int adDurationMs = 3000;

    private StartupCallback splashLoader;
    /**
     * True when the launching intent is null or its extra_no_init extra is absent or true; only
     * then does the startup controller run, and only when false do the 800 ms ad fallbacks
     * navigate.
     */
    private volatile boolean skipInit = true;
    private long startTime;
    private long requestStartTime;
    /**
     * Guards the two fallback runnables of the non-startup path so navigateNext runs from at most
     * one of them.
     */
    private boolean adFallbackNavigated = false;

    public LeadingPresenter(LeadingView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Late ad, startup and timer callbacks test view for null, so clearing it here makes them
        // skip their UI calls.
        view = null;
        splashLoader = null;
    }

    @Override
    public void onCreate(Intent intent) {
        super.onCreate(intent);
        view.initViews();
        view.onPresenterAttached();
        view.hideSystemUi();

        splashLoader = new StartupController();
        StartupState.startTime = System.currentTimeMillis();
        startTime = System.currentTimeMillis();

        long lastAppOpenTime = ConfigManager.getInstance().getLong(ConfigManager.ConfKey.Conf_Last_App_Open_Time);
        long currentTime = System.currentTimeMillis();
        // The cloud value is in minutes, so 5 becomes 300000 ms, compared below with the time
        // since the last stored app open.
        long adInterval = CloudConfig.getInt(ConfigKey.OPEN_SCREEN_AD_INTERVAL_TIME) * 60 * 1000;

        // With no extra present the default true is returned, so a plain launch runs startup.
        skipInit = (intent == null)
                || intent.getBooleanExtra("extra_no_init", true);

        if (skipInit) {
            requestStartTime = System.currentTimeMillis();
            splashLoader.start(new StartupCallback.ResultCallback2() {

                @Override
                public void onResult(boolean needToLoadingAd, Intent intent) {

                    AnalyticsReporter.reportAppInitTime(System.currentTimeMillis() - requestStartTime);

                    // The intent here is the one the startup controller hands back, shadowing
                    // onCreate's parameter.
                    proceedAfterMinDelay(intent);
                }
            });
        }

        // The ad is skipped only when startup runs and the previous open was within the interval;
        // in every other case an ad is requested.
        if ((currentTime - lastAppOpenTime) < adInterval && skipInit) {
            Logger2.d("Activity_Action", "LeadingActivity Create");
        } else {
            final long adRequestStart = System.currentTimeMillis();
            OpenScreenAds.loadScreenAd(new OpenScreenCallback() {
                @Override
                public void onAdLoaded(OneNewsInfo oneNewsInfo, Bitmap bitmap) {

                    try {
                        if (view != null && oneNewsInfo != null && oneNewsInfo.extraInfo != null) {

                            AnalyticsReporter.reportAppRequestAdTime(System.currentTimeMillis() - adRequestStart);

                            final long adId = oneNewsInfo.extraInfo.getAsLong("ad_id");
                            int adType = 0;
                            try {
                                adType = oneNewsInfo.extraInfo.getAsInteger("open_screen_ad_type");
                            } catch (Exception e) {

                            }

                            // The ad's duration is in seconds, times 1000, so 5 gives 5000 ms; a
                            // failure reading it leaves 3000, and zero or negative results are
                            // reset to 3000 below.
                            adDurationMs = 3000;
                            try {
                                adDurationMs = oneNewsInfo.extraInfo.getAsInteger("open_screen_ad_time") * 1000;
                            } catch (Exception e) {

                            }
                            // Set before showAd so pending fallbacks see the ad and do not
                            // navigate.
                            adShown = true;

                            if (adDurationMs <= 0) {
                                adDurationMs = 3000;
                            }

                            view.showAd(bitmap, oneNewsInfo.url, adId, oneNewsInfo, adType);

                            AnalyticsReporter.reportOpenScreenAdDetail(adId, adType, oneNewsInfo.url);
                            AnalyticsReporter.reportAppRequestAdError(6);
                        }
                    } catch (Exception e) {
                        // Any failure while preparing or showing the ad is handled as an ad error
                        // with code 0.
                        onAdError(0);
                    }

                }

                @Override
                public void onAdError(int errorCode) {
                    adShown = false;
                    AnalyticsReporter.reportAppRequestAdError(errorCode);
                    // When startup runs, proceedAfterMinDelay handles navigation, so only the
                    // non-startup path schedules it here.
                    if (!skipInit) {
                        long requestAdCost = System.currentTimeMillis() - adRequestStart;
                        // Tops the wait up to 800 ms after the ad request: a 300 ms request posts
                        // navigation 500 ms later, while a request of 800 ms or more posts nothing
                        // and the fallback below covers it.
                        long rest = 800L - requestAdCost;
                        if (rest > 0 && view != null) view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (adFallbackNavigated) return;
                                adFallbackNavigated = true;
                                navigateNext(intent);
                            }
                        },
                                800L - requestAdCost);
                    }
                }

            });

            // Non-startup fallback: after 800 ms, navigate unless an ad was shown or the error
            // path already navigated.
            if (!skipInit && view != null) view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adShown && !adFallbackNavigated) {
                        adFallbackNavigated = true;
                        navigateNext(intent);
                    }
                }
            }, 800L);

        }

    }

    /**
     * Called by the view once the ad image is set; reads the adDurationMs chosen in onAdLoaded.
     */
    public void startCountdown(final Intent intent) {
        countdown = new SplashCountdown(adDurationMs, 1000L);
        countdown.start(intent);
    }

    /**
     * Keeps the splash up at least 800 ms from onCreate when no ad is showing. Startup finishing
     * at 300 ms posts navigation 500 ms later and re-checks adShown then; at 800 ms or more, or
     * with no view, it navigates at once. While an ad shows it does nothing, so the countdown
     * navigates.
     */
    private void proceedAfterMinDelay(final Intent intent) {
        if (!adShown) {
            long costRequestingAppDb = System.currentTimeMillis() - startTime;
            if (view != null && costRequestingAppDb < 800L) view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!adShown) navigateNext(intent);
                        }
                    },
                    800L - costRequestingAppDb);
            else {
                navigateNext(intent);
            }
        }
    }

    @Override
    public void onStop() {
        // Only the countdown is stopped; the view calls this before leaving by skip or ad click so
        // the countdown cannot navigate as well.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * Reports success, initialises the news source and activity monitor, then lets the view choose
     * the next screen; after onDestroy only the view step is skipped.
     */
    private void navigateNext(final Intent intent) {
        AnalyticsReporter.reportAppInitOk();

        NewsSourceManager.getInstance().init();

        ActivityMonitor.getInstance().attach(AppInitHelper.getCurrent());

        if (view != null) view.navigateNext(intent);

    }

    /**
     * Repeating timer on a Handler bound to the creating thread; it ticks every intervalMs and
     * navigates once remainingMs reaches zero or below.
     */
    class SplashCountdown {
        final Handler handler = new Handler();
        private long remainingMs;
        private long intervalMs;
        Runnable tick;

        public SplashCountdown(long timeInMillis, long countDownInterval) {
            this.remainingMs = timeInMillis;
            this.intervalMs = countDownInterval;
        }

        public void start(final Intent intent) {
            tick = new Runnable() {
                public void run() {
                    // The first tick runs at once: 3000 ms in 1000 ms steps shows 3, 2, 1 and
                    // navigates on the fourth tick at 3000 ms, while 2500 ms shows 2, 1, 0 and
                    // also navigates at 3000 ms.
                    if (remainingMs <= 0) {
                        navigateNext(intent);
                        if (adShown) AnalyticsReporter.reportOpenScreenAdEnd();
                    } else {
                        // Integer division floors the label, so 2500 ms shows 2.
                        long secondsUntilFinished = remainingMs / 1000;
                        if (view != null && adShown) view.updateCountdown(secondsUntilFinished);
                        remainingMs -= intervalMs;
                        handler.postDelayed(this, intervalMs);
                    }
                }
            };
            handler.post(tick);
        }

        public void cancel() {
            // Removes any pending tick, so this countdown makes no further navigation.
            handler.removeCallbacks(tick);
        }
    }
}
