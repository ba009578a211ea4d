package com.evrovan.toptennews.common.ui.statusbar;

import android.content.Context;
import android.util.TypedValue;

public class StatusBarHelper {

    /** The system's status bar height in pixels, or 25dp when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                context.getResources().getDisplayMetrics());
    }
}
