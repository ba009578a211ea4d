package com.evrovan.toptennews.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-width dialog at the bottom of the screen (an editor above the keyboard) with the layout of
 * getLayoutResId, set in the constructor. setupViews runs before every show, onBeforeDismiss
 * before every dismiss.
 */
public abstract class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    protected abstract int getLayoutResId();

    /** The activity the dialog was made for. */
    public Activity getActivity() {
        return getOwnerActivity();
    }

    protected void setupViews() {
        setCanceledOnTouchOutside(true);
    }

    protected void onBeforeDismiss() {
    }

    @Override
    public void show() {
        setupViews();
        super.show();
    }

    @Override
    public void dismiss() {
        onBeforeDismiss();
        super.dismiss();
    }
}
