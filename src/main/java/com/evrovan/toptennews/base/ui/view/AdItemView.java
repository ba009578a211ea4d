/*
 * Builds a horizontal row in code: a weighted name text that fills the free width, and a fixed
 * 72×26 dp FrameLayout holding a horizontal ProgressBar under a centred label, so the label sits
 * over the bar's fill. setActionText with a resource id records that id for getActionId, while the
 * CharSequence overload resets it to 0, so callers can compare getActionId to tell which action
 * the button shows. Progress counts out of 100 unless setMaxProgress changes the maximum.
 */
package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The action row under an ad item: the advertiser's name and an action button (download, install,
 * open, call, watch) that doubles as a download progress bar. getActionId is the string id of
 * the action last set.
 */
public class AdItemView extends LinearLayout {
    private final TextView nameView;
    private final ProgressBar progressBar;
    private final TextView actionText;
    /**
     * Public so callers can attach a click listener to the whole button area, bar and label
     * together.
     */
    public final FrameLayout actionButton;
    /**
     * 0 when the text was set as a CharSequence or never set.
     */
    private int actionId;

    public AdItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(dp(15), pad, dp(15), pad);

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setTextColor(0xFF9A9A9A);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionButton = new FrameLayout(context);
        // The horizontal style draws a bar that fills from the left instead of a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        actionButton.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        actionText = new TextView(context);
        actionText.setGravity(Gravity.CENTER);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        actionText.setTextColor(0xFF3D8AE5);
        // Added after the bar, so the label is drawn on top of it.
        actionButton.addView(actionText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(actionButton, new LayoutParams(dp(72), dp(26)));
    }

    private int dp(int value) {
        // For example, dp(72) at a density of 3.0 gives 216 pixels; fractions are truncated.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setActionText(int resId) {
        actionId = resId;
        actionText.setText(resId);
    }

    public void setActionText(CharSequence text) {
        actionId = 0;
        actionText.setText(text);
    }

    public int getActionId() {
        return actionId;
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    /**
     * With the default maximum of 100, a progress of 40 fills 40% of the button's width.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
