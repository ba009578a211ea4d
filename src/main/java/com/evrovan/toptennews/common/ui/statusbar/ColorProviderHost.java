package com.evrovan.toptennews.common.ui.statusbar;

/**
 * A screen that tells StatusBarManager which colours to give the system bars.
 */
public interface ColorProviderHost {
    /** The screen's main colour, handed on to screens it opens. */
    int getColor();

    int getStatusBarTintColor();

    int getNavigationBarColor();
}
