package com.evrovan.toptennews.base.ui.dialog;

/**
 * Set when FontSizeDialog changes the font size; the detail page reports and clears it.
 */
public class FontDialogState {
    public static boolean fontSizeChanged;
}
