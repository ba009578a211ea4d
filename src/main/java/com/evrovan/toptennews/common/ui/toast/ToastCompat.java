package com.evrovan.toptennews.common.ui.toast;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A toast whose show() survives the window token being gone (a toast shown while its activity
 * is going away throws BadTokenException on some releases).
 */
public class ToastCompat {
    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(ToastUtils.makeText(context, text, duration));
    }

    public void show() {
        try {
            toast.show();
        } catch (WindowManager.BadTokenException e) {
            // the window died before the toast could attach; nothing to show it on
        }
    }
}
