package com.evrovan.toptennews.common.ui.skin;

import android.view.View;

import com.evrovan.toptennews.common.ui.theme.ThemeUtils;

/**
 * ThemeUtils under the name the list adapter uses; its ThemeMode, FontSize and getters are
 * ThemeUtils' own.
 */
public class SkinHelper extends ThemeUtils {

    /** Restyles a recycled item view for the current mode and font size. */
    public static void applyThemeAndFont(View view) {
        applyTheme(view);
    }
}
