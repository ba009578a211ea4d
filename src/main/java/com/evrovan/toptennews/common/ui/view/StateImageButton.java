package com.evrovan.toptennews.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button with a checked state (its drawable can tell state_checked apart; ThemeUtils checks
 * it in day mode) and a pressed look made by lowering the image alpha.
 */
public class StateImageButton extends ImageButton {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;
    private int alphaNormal = 255;
    private int alphaPressed = 128;

    public StateImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StateImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateImageButton(Context context) {
        this(context, null);
    }

    public int getAlphaNormal() {
        return alphaNormal;
    }

    public int getAlphaPressed() {
        return alphaPressed;
    }

    public void setAlphaValues(int normal, int pressed) {
        alphaNormal = normal;
        alphaPressed = pressed;
        setImageAlpha(isPressed() ? alphaPressed : alphaNormal);
    }

    /** With animate the image fades in to show the change. */
    public void setChecked(boolean checked, boolean animate) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setImageAlpha(isPressed() ? alphaPressed : alphaNormal);
    }
}
