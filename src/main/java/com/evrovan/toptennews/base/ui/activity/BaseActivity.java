/*
 * Common base for the app's activities. It runs shared setup in onCreate: the optional layout,
 * optional swipe-to-close, theme and unlock handling, stack registration and presenter creation.
 * It then reports each lifecycle step to monitors, dispatchers, analytics and the presenter
 * returned by createDelegate. Subclasses supply the layout id and presenter. lifecycleState and
 * mIsDestroyed record where the activity is in its lifecycle. Both setContentView overloads
 * rebuild the status bar manager, so it exists only after content is set.
 */
package com.evrovan.toptennews.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.plus.SogouPlus;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.tracker.ActivityTracker;
import com.evrovan.toptennews.common.ui.activity.ActivityStack;
import com.evrovan.toptennews.common.ui.theme.NewsDataListener;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.statusbar.ColorProviderHost;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarManager;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarMode;
import com.evrovan.toptennews.common.ui.sliding.SlidingLayout;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newslist.NewsListManager;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.ActivityEventDispatcher;
import com.evrovan.toptennews.utils.ActivityMonitor;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements NewsDataListener,ColorProviderHost {

    /**
     * Set only in onDestroy and never cleared, so after destruction isFinishingOrDestroyed stays
     * true.
     */
    private boolean mIsDestroyed = false;

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isMarkedDestroyed();
    }

    private boolean isMarkedDestroyed() {
        return mIsDestroyed;
    }

    /**
     * Starts as Destroyed and tracks the latest lifecycle callback that ran.
     */
    private LifecycleState lifecycleState = LifecycleState.Destroyed;

    protected BasePresenter delegate;

    protected SlidingLayout slidingLayout;

    /**
     * Does nothing unless isSlidable returned true during onCreate, because only then is
     * slidingLayout created.
     */
    protected void setSlideEnabled(boolean enable) {
        if (slidingLayout != null) {
            slidingLayout.setSlideEnable(enable);
        }
    }

    /**
     * Subclasses override this to return true to get swipe-to-close; it is read once in onCreate.
     */
    protected boolean isSlidable() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // A subclass returning 0 must call setContentView itself, otherwise statusBarManager stays
        // null.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        if (isSlidable()) {
            slidingLayout = new SlidingLayout(this);
            slidingLayout.setSlideEnable(true);
            // A completed swipe finishes the activity with no exit animation.
            slidingLayout.setOnFinishListener(new SlidingLayout.OnFinishListener() {
                @Override
                public void onSlideFinished(Activity activity) {
                    BaseActivity.this.finish();
                    overridePendingTransition(0,0);
                }
            });
        }
        // 进入页面，立即设置皮肤
        ThemeUtils.applyTheme(this);
        // The theme is applied before the presenter exists, and the activity is pushed on
        // ActivityStack before the presenter sees the launch intent.
        handleUnlockScreenExtra();
        setLifecycleState(LifecycleState.Created);
        ActivityStack.getInstance().push(this);
        ThemeUtils.addListener(this);
        delegate = createDelegate();
        if (delegate != null) {
            delegate.handleIntent(getIntent());
        }
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Recreated on every call using getStatusBarColorMode, so subclasses that override the
        // mode get it applied here.
        statusBarManager = StatusBarManager.create(this,getStatusBarColorMode());
    }

    public StatusBarMode getStatusBarColorMode(){
        return StatusBarMode.status_bar_color;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        statusBarManager = StatusBarManager.create(this,getStatusBarColorMode());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityMonitor.getInstance().onActivityStarted(this);
        ActivityEventDispatcher.getInstance().notifyStarted(this);
        setLifecycleState(LifecycleState.Started);
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Here the state is set before the monitor and dispatcher are told, while onStart sets it
        // after notifying them.
        setLifecycleState(LifecycleState.Resumed);
        ActivityMonitor.getInstance().onActivityResumed(this);
        ActivityEventDispatcher.getInstance().notifyResumed(this);
        // Any Exception from this hook is swallowed so the remaining resume steps still run.
        try {
            SogouPlus.onResume(this);
        } catch (Exception e) {

        }
        if (delegate != null) {
            delegate.onResume();
        }
        MobclickAgent.onResume(this);
        NewsListManager.getInstance().onResume();
        ActivityTracker.trackResume(this);
        AnalyticsReporter.reportSearchDau();
        // Runs while the stored activation flag is false: it skips the welcome screen, stores
        // true, then reports activation, so it happens once per stored config.
        if (!ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_User_Activation)) {
            SeNewsApplication.setSkipWelcome(true);
            ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_User_Activation, true);
            AnalyticsReporter.reportSearchActivation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A NullPointerException during dispatch is caught and the event is reported as not
        // handled by returning false.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {

        }
        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setLifecycleState(LifecycleState.Paused);
        ActivityMonitor.getInstance().onActivityPaused(this);
        ActivityEventDispatcher.getInstance().notifyPaused(this);
        try {
            SogouPlus.onPause(this);
        } catch (Exception e) {

        }
        if (delegate != null) {
            delegate.onPause();
        }

        MobclickAgent.onPause(this);
        NewsListManager.getInstance().onPause();
        ActivityTracker.trackPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityMonitor.getInstance().onActivityStopped(this);
        ActivityEventDispatcher.getInstance().notifyStopped(this);
        setLifecycleState(LifecycleState.Stopped);
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked after super.onDestroy, and before the activity is popped from ActivityStack and
        // removed as a theme listener.
        mIsDestroyed = true;
        setLifecycleState(LifecycleState.Destroyed);
        ActivityMonitor.getInstance().onActivityDestroyed(this);
        ActivityStack.getInstance().pop(this, false);
        ThemeUtils.removeListener(this);
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void refreshStatusBar() {
        ThemeUtils.applyTheme(this);
    }

    @Override
    public void onSystemUiChanged() {

    }

    @Override
    public int getColor(){
        return 0xFF1E1E1E;
    }

    @Override
    public int getStatusBarTintColor() {
        int statusBarTintColor = Color.TRANSPARENT;
        // Only on API 19 and 20 is a theme-based color returned; every other level gets
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            statusBarTintColor = getLegacyStatusBarColor();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return statusBarTintColor;
    }

    @Override
    public int getNavigationBarColor(){
        return Color.TRANSPARENT;
    }
    private int getLegacyStatusBarColor() {
        return ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.LIGHT_MODE ?
                0xFFFFFFFF :
                0xFF212226;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity's base context is wrapped by CalligraphyContextWrapper before use.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void openActivity(Class<?> _class) {
        openActivityWithExtras(_class, null);
    }

    /**
     * Null extras are skipped; the new activity slides in from the right while this one slides out
     * left.
     */
    public void openActivityWithExtras(Class<?> _class, Bundle extras) {
        Intent intent = new Intent(this, _class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void closeActivity() {
        finish();
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void setLifecycleState(LifecycleState lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    public enum LifecycleState {
        Created,
        Started,
        Resumed,
        Paused,
        Stopped,
        Destroyed
    }

    /**
     * Returning 0 skips the automatic setContentView in onCreate.
     */
    protected abstract int getLayoutResId();

    /**
     * May return null; every forwarding call checks delegate first.
     */
    protected abstract BasePresenter createDelegate();

    private void handleUnlockScreenExtra() {
        Intent intent = getIntent();
        // A missing intent or a missing "unlock_screen" extra both count as false.
        if (intent != null && intent.getBooleanExtra("unlock_screen", false)) {
            CommonUtils.unlockScreen(this);
        }
    }

    protected StatusBarManager statusBarManager;
}
