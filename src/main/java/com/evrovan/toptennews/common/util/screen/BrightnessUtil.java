package com.evrovan.toptennews.common.util.screen;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessUtil {
    /**
     * Sets the window's brightness: 0..1, or a negative value (BRIGHTNESS_OVERRIDE_NONE) to follow
     * the system again.
     */
    public static void setBrightness(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness > 1f ? 1f : brightness;
        activity.getWindow().setAttributes(lp);
    }
}
