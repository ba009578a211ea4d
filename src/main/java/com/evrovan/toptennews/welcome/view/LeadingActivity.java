/*
 * Splash activity that implements the view side of LeadingPresenter: it hides the system bars,
 * shows the open-screen ad sized to fit above the logo, updates the skip label and picks the next
 * screen. The presenter drives it through the LeadingView calls, and applyAdImage hands control
 * back by calling startCountdown once the bitmap is set. Touch listeners record raw tap
 * coordinates that the skip and ad-click handlers later report. Navigation leads to the main tab
 * or the first-run guide, and the activity then closes itself.
 */
package com.evrovan.toptennews.welcome.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarMode;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.main.guide.GuideActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.ActivityEventDispatcher;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.VersionUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.welcome.presenter.LeadingPresenter;

import java.util.Map;

public class LeadingActivity extends BaseActivity implements LeadingView {

    /**
     * Last seconds value shown on the skip label, reported when the user skips.
     */
    private volatile int currentCountdown;
    private TextView skipButton;
    private SimpleDraweeView adImageView;
    private View logoLayout;
    private View adImageLayout;
    private View logoImageView;
    /**
     * Stored in showAd because applyAdImage may run later from a posted runnable; 1 makes the ad
     * fill the screen with the logo hidden.
     */
    private int adType;
    /**
     * Raw screen coordinates from the last touch on the ad image and on the skip button, captured
     * before the click fires.
     */
    private int adClickX;
    private int adClickY;
    private int skipTouchX;
    private int skipTouchY;

    @Override
    public StatusBarMode getStatusBarColorMode() {
        return StatusBarMode.normal;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_leading;
    }

    @Override
    protected BasePresenter createDelegate() {
        return new LeadingPresenter(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void hideSystemUi() {
        // hide system ui.
        if (Build.VERSION.SDK_INT >= 11) {
            // Flags build up per API level, each level adding bits on top of the lower ones; below
            // level 11 visibility is left untouched.
            int newUiOptions = 0;

            // KitKat and later
            if (Build.VERSION.SDK_INT >= 19) newUiOptions = 4096;

            // Jelly Bean and later
            if (Build.VERSION.SDK_INT >= 16) {
                newUiOptions |= 1024;
                newUiOptions |= 512;
                newUiOptions |= 256;
                newUiOptions |= 4;
            }

            // Ice Cream Sandwich and later
            if (Build.VERSION.SDK_INT >= 14) newUiOptions |= 2;

            View decorView = getWindow().getDecorView();

            decorView.setSystemUiVisibility(newUiOptions);
        }
    }

    @Override
    public void navigateNext(Intent i) {
        // Copies this activity's launching extras into the outgoing intent so they reach the main
        // tab.
        i.putExtras(getIntent());
        // if navigation is disabled then not navigate
        if (!ActivityEventDispatcher.navigationDisabled) {
            // Whether any entries carry this prefix decides if a first run skips the guide.
            Map<String, String> dynamicChannels = CommonUtils.getEntriesWithPrefix(this, "dynamic_topten_");

            Logger2.i("handy", "startNextPage  [APKVersionUtils.getVersionCode(this)] " + VersionUtils.getVersionCode(this));

            // A push launch goes straight to the main tab and marks the guide as shown so later
            // launches skip it.
            if (SeNewsApplication.isFromPush()) {
                openActivityWithExtras(MainTabActivity.class, i.getExtras());
                ConfigManager.getInstance().put(ConfigManager.ConfKey.Conf_Guide_Show, true);
                closeActivity();
                return;
            }

            final boolean isGuideShown = ConfigManager.getInstance().getBoolean(ConfigManager.ConfKey.Conf_Guide_Show);

            if (!isGuideShown) {
                // Without dynamic channels the first launch opens the guide, which then opens the main tab.
                if (dynamicChannels == null || dynamicChannels.isEmpty()) {
                    // The guide intent carries none of the launch extras.
                    final Intent intent = new Intent(this, GuideActivity.class);
                    startActivity(intent);
                }
                else {
                    openActivityWithExtras(MainTabActivity.class, i.getExtras());
                }
                // Set whichever branch ran, so the next launch takes the main-tab branch.
                ConfigManager.getInstance().put(ConfigManager.ConfKey.Conf_Guide_Show, true);
            }
            else {
                openActivityWithExtras(MainTabActivity.class, i.getExtras());
            }

        }
        // Runs even when navigation is disabled, so the splash closes here in every case.
        closeActivity();
    }

    @Override
    public void onPresenterAttached() {
    }

    @Override
    public void initViews() {
        skipButton = (TextView) findViewById(R.id.count_down_btn);
        adImageView = (SimpleDraweeView) findViewById(R.id.ad_show_sdv);
        logoLayout = findViewById(R.id.logo_layout);
        adImageLayout = findViewById(R.id.ad_image_layout);
        logoImageView = findViewById(R.id.logo_image_view);

        // Returning false lets the click listener set in showAd still fire after the coordinates
        // are stored.
        skipButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                skipTouchX = (int) motionEvent.getRawX();
                skipTouchY = (int) motionEvent.getRawY();
                return false;
            }
        });

        adImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                adClickX = (int) motionEvent.getRawX();
                adClickY = (int) motionEvent.getRawY();
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A result code of 1 from the ad's web page opens the main tab and finishes.
        if (resultCode == 1){
            openActivity(MainTabActivity.class);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations removes the transition when leaving the splash.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void updateCountdown(long seconds) {
        // The button stays hidden until the first tick, and the countdown calls this only while an
        // ad is shown.
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setText(Html
                .fromHtml("跳过<font color=red> " + seconds + "</font>"));
        currentCountdown = (int) seconds;
    }

    @Override
    public void showAd(Bitmap adBitmap, final String adUrl, final Long adId, final OneNewsInfo onenewsinfo, int ad_type) {
        AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Show_In_Screen, AnalyticsReporter.ClickType.NotClick, onenewsinfo);
        AnalyticsReporter.reportOpenScreenAdShow();

        // Skip stops the countdown first so its tick cannot navigate too, then opens the main tab
        // directly instead of going through navigateNext.
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delegate.onStop();
                openActivity(MainTabActivity.class);
                AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Click_Skip, AnalyticsReporter.ClickType.NotClick, onenewsinfo);
                AnalyticsReporter.reportOpenScreenAdSkip(skipTouchX, skipTouchY, currentCountdown);
                finish();
            }
        });

        this.adType = ad_type;

        // A height of 0 means layout has not run yet, and applyAdImage reads measured sizes, so
        // the call is posted to the view's queue instead.
        if (adImageView.getHeight() == 0) {
            adImageView.post(new Runnable() {
                @Override
                public void run() {
                    applyAdImage(adBitmap);
                }
            });
        } else {
            applyAdImage(adBitmap);
        }

        adImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps on an ad without a URL are ignored and the countdown keeps running.
                if (TextUtils.isEmpty(adUrl)) {
                    return;
                }

                // Stops the countdown, starts the next screen, then opens the ad page above it
                // with request code 0.
                delegate.onStop();
                navigateNext(getIntent());

                Intent intent = new Intent(LeadingActivity.this,
                        NormalWebActivity.class);
                intent.putExtra(NormalWebActivity.KEY_URL, adUrl);
                intent.putExtra(NormalWebActivity.KEY_FROM_SPLASH, true);
                startActivityForResult(intent, 0);

                AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Click_Screen_ad, AnalyticsReporter.ClickType.ClickItem, onenewsinfo);
                AnalyticsReporter.reportOpenScreenAdClick(adClickX,adClickY);
                closeActivity();
            }
        });
    }

    /**
     * On the splash screen, do nothing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        // Uses the skip button's message queue; a runnable posted before initViews sets the button
        // is dropped.
        if (skipButton != null) skipButton.postDelayed(runnable, delay);
    }

    private void applyAdImage(Bitmap adBitmap) {
        LeadingPresenter presenter = ((LeadingPresenter) delegate);

        //ad will shown here, if finished or destroyed before that, skip it
        if(adBitmap == null || isFinishing() || (Build.VERSION.SDK_INT>=17 && isDestroyed())) {
            // Returning here means startCountdown is never called for this ad.
            return;
        }

        if (adType != 1) {
            // The ratio times the container width gives the height, capped at the logo layout's
            // bottom minus the logo image height: a 1080x1200 bitmap in a 1080-wide container
            // gives 1200, and with a bottom of 1920 and a 300-high logo the cap is 1620, so 1200
            // stays and the logo layout gets 720.
            float adImageRatio = (float)adBitmap.getHeight() / (float)adBitmap.getWidth();
            if (adImageRatio != 0 && adImageView != null) {
                int fullWidth = logoLayout.getRight();
                int fullHeight = logoLayout.getBottom();
                int adImageHeight = (int) (adImageRatio * adImageLayout.getMeasuredWidth());
                int insideAdImageHeight = fullHeight - logoImageView.getMeasuredHeight();  //有效的广告区域的高度为容器高度和图片高度最小的高度
                if (adImageHeight > insideAdImageHeight) {
                    adImageHeight = insideAdImageHeight;
                }
                LinearLayout.LayoutParams adLayoutParams = (LinearLayout.LayoutParams) adImageLayout.getLayoutParams();
                adLayoutParams.height = adImageHeight;
                adLayoutParams.width = fullWidth;
                adImageLayout.setLayoutParams(adLayoutParams);

                LinearLayout.LayoutParams logoLayoutParams = (LinearLayout.LayoutParams) logoLayout.getLayoutParams();
                logoLayoutParams.height = fullHeight - adImageHeight;
                logoLayout.setLayoutParams(logoLayoutParams);
            }
        }
        else {
            // Type 1 ads take the whole screen, so the logo area is removed and no resizing is
            // done.
            logoLayout.setVisibility(View.GONE);
        }

        adImageView.setImageBitmap(adBitmap);
        // FIT_XY stretches the bitmap to the bounds set above.
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The countdown starts only now, after the image is set, using this activity's own intent.
        presenter.startCountdown(getIntent());
    }
}
