/*
 * An image button that spins while a refresh runs and can fade its alpha values.
 * startRefreshAnimation loads the animation once, on first use, and ignores calls while one is
 * already running. stopRefreshAnimation cancels, resets and clears it, then restores the base
 * alphas and the scale. adjustAlpha moves a scale in steps of 0.01, kept within 0.6 to 1, and
 * applies it to both base alphas.
 */
package com.evrovan.toptennews.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.view.StateImageButton;

public class RefreshImageButton extends StateImageButton {

    /**
     * Fraction applied to both base alphas, always kept between 0.6 and 1.
     */
    private float alphaScale = 1f;
    private Animation refreshAnimation;
    private boolean refreshing = false;
    /**
     * The base normal and pressed alphas are captured once in the constructor, before any scaling,
     * so scaling never compounds.
     */
    private int alphaNormal;
    private int alphaPressed;

    public RefreshImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alphaNormal = getAlphaNormal();
        alphaPressed = getAlphaPressed();
    }

    public RefreshImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshImageButton(Context context) {
        this(context, null);
    }

    public void startRefreshAnimation() {
        // The refreshing flag stops a second call from restarting the running animation.
        if (!refreshing) {
            refreshing = true;
            if (refreshAnimation == null) {
                refreshAnimation = AnimationUtils.loadAnimation(
                        getContext(), R.anim.refresh_btn_anim);
            }

            startAnimation(refreshAnimation);
        }
    }

    public void stopRefreshAnimation() {
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
            refreshAnimation.reset();
            RefreshImageButton.this.clearAnimation();
        }
        // Restores the unscaled alphas, so any fading done by adjustAlpha is undone when
        // refreshing stops.
        setAlphaValues(alphaNormal, alphaPressed);
        alphaScale = 1f;
        refreshing = false;
    }

    /**
     * Direction 1 raises the scale by 0.01, direction 2 lowers it, and any other value leaves it
     * unchanged. For example, with alphaNormal 255 and the scale at 0.99, direction 1 gives 1.0
     * and alpha 255. At 0.6, direction 2 gives 0.59, which is clamped back to 0.6, so nothing is
     * set.
     */
    public void adjustAlpha(int direction) {
        float newAlphaScale = alphaScale;
        if (direction == 1 ) {
            newAlphaScale += 0.01f;
        } else if (direction == 2) {
            newAlphaScale -= 0.01f;
        }

        if (newAlphaScale < 0.6) {
            newAlphaScale = 0.6f;
        } else if (newAlphaScale > 1) {
            newAlphaScale = 1;
        }

        if (newAlphaScale != alphaScale) {
            alphaScale = newAlphaScale;

            setAlphaValues((int) (alphaScale * alphaNormal), (int) (alphaScale * alphaPressed));
        }
    }
}
