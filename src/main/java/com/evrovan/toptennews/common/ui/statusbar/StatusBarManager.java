/*
 * Sets up an activity's system bars once from a StatusBarMode, and offers static calls that hide
 * or show the status and navigation bars. create builds the manager and applies the mode at once.
 * apply does nothing for normal mode or below Lollipop. Otherwise it lets the window paint bar
 * backgrounds, takes the bar colours from the activity when it is a ColorProviderHost, and sets or
 * clears full-screen layout.
 */
package com.evrovan.toptennews.common.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up an activity's system bars for its StatusBarMode, and hides or shows them (full-screen
 * video).
 */
public class StatusBarManager {
    private final Activity activity;
    private final StatusBarMode mode;

    private StatusBarManager(Activity activity, StatusBarMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public static StatusBarManager create(Activity activity, StatusBarMode mode) {
        StatusBarManager manager = new StatusBarManager(activity, mode);
        manager.apply();
        return manager;
    }

    private void apply() {
        if (mode == StatusBarMode.normal || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (activity instanceof ColorProviderHost) {
            ColorProviderHost host = (ColorProviderHost) activity;
            window.setStatusBarColor(host.getStatusBarTintColor());
            // A transparent navigation colour leaves the system's navigation bar colour unchanged.
            if (host.getNavigationBarColor() != Color.TRANSPARENT) {
                window.setNavigationBarColor(host.getNavigationBarColor());
            }
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Full-screen mode lays content out under the status bar, with LAYOUT_STABLE keeping
        // insets fixed as bars hide. Other modes clear that flag so content starts below the bar.
        if (mode == StatusBarMode.status_bar_color_full_screen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * These static helpers act on any activity without a manager. The status bar is hidden by a
     * window flag, while the navigation bar uses sticky immersive flags, so a swipe shows it only
     * briefly.
     */
    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
