/*
 * Opens the picture pager scaled down and placed over the tapped picture's screen rectangle, then
 * animates it to full screen over 250 ms. The bounds travel as an int array extra written by
 * putStartBounds. The animation runs only when the "animate" extra is true and the bounds are
 * present.
 */
package com.evrovan.toptennews.detail.beauty;

import android.content.Intent;
import android.os.Bundle;

import com.evrovan.toptennews.detail.pickcollection.PicturesActivity;

/**
 * Picture pager of a beauty item. Opened with "animate", it grows out of the tapped picture's
 * screen bounds (put by putStartBounds).
 */
public class BeautyDetailActivity extends PicturesActivity {
    private static final String EXTRA_START_BOUNDS = "start_bounds";

    public static void putStartBounds(Intent intent, int left, int top, int width, int height) {
        // The order is left, top, width, height, and animateFrom reads them by index.
        intent.putExtra(EXTRA_START_BOUNDS, new int[]{left, top, width, height});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] bounds = getIntent().getIntArrayExtra(EXTRA_START_BOUNDS);
        if (getIntent().getBooleanExtra("animate", false) && bounds != null) {
            animateFrom(bounds);
        }
    }

    private void animateFrom(int[] bounds) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // A zero or negative size would give a zero or negative scale, so the pager is shown
        // without the animation.
        if (screenWidth <= 0 || screenHeight <= 0 || bounds[2] <= 0 || bounds[3] <= 0) {
            return;
        }
        // With the pivot at the top-left corner, the scaled pager's corner sits at the translation
        // point. Example: a 1080x1920 screen and a 270x480 picture at (100, 300) give scale 0.25
        // on both axes and a shift of 100 and 300, covering exactly that rectangle.
        pager.setPivotX(0);
        pager.setPivotY(0);
        pager.setScaleX((float) bounds[2] / screenWidth);
        pager.setScaleY((float) bounds[3] / screenHeight);
        pager.setTranslationX(bounds[0]);
        pager.setTranslationY(bounds[1]);
        pager.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(250).start();
    }
}
