package com.evrovan.toptennews.common.ui.statusbar;

/**
 * How a screen treats the status bar: left to the system, coloured by the screen, or drawn over
 * by the screen's own content (which then pads itself by StatusBarHelper.getStatusBarHeight).
 */
public enum StatusBarMode {
    normal,
    status_bar_color,
    status_bar_color_full_screen
}
