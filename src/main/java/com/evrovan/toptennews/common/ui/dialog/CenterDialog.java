package com.evrovan.toptennews.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog in the middle of the screen with the layout of getLayoutId. The views exist from the
 * constructor on (setup, initViews); listeners are attached when it is first shown (onPrepare,
 * setupListeners), so state set before show does not fire them.
 */
public abstract class CenterDialog extends Dialog {

    public CenterDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        setup();
        initViews();
    }

    protected abstract int getLayoutId();

    /** Back and outside touches cancel by default. */
    protected void setup() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected void initViews() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepare();
        setupListeners();
    }

    /** Centres the window at 85% of the screen width. */
    protected void onPrepare() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Subclasses attach their view listeners here. */
    protected void setupListeners() {
    }
}
