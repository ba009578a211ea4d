package com.evrovan.toptennews.common.ui.theme;

/**
 * A text view whose text size follows ThemeUtils' font size.
 */
public interface FontSizeAdjustable {
    /** Sets the base size (a FONT_* ThemeColor) the current font size is added to. */
    void setFontType(ThemeColor fontType);

    /** Reads ThemeUtils' font size and resizes the text to it. */
    void getAndSizeFontSize();
}
