package com.evrovan.toptennews.common.ui.theme;

/**
 * Told by ThemeUtils when the day/night mode (refreshStatusBar) or the font size
 * (onSystemUiChanged) changes. Implementers override the callbacks they need.
 */
public interface NewsDataListener {
    default void refreshStatusBar() {
    }

    default void onSystemUiChanged() {
    }
}
