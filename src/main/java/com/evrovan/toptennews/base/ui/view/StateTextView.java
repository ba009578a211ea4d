/*
 * Title text view whose read state is the view's selected state, so a colour state list with a
 * selected entry shows read titles in their own colour. The text size comes from fontType's size
 * for the current ThemeUtils font size. setFontType stores the type and applies that size at once,
 * and getAndSizeFontSize applies it again, for example after the setting changes.
 */
package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evrovan.toptennews.common.ui.theme.FontSizeAdjustable;
import com.evrovan.toptennews.common.ui.theme.ThemeColor;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;

/**
 * A news title: a read title shows the selected state of its colour list, and the text size
 * follows the font size setting.
 */
public class StateTextView extends TextView implements FontSizeAdjustable {
    /**
     * The constructors do not apply this default's size. The size from XML or the platform stays
     * until setFontType or getAndSizeFontSize runs.
     */
    private ThemeColor fontType = ThemeColor.FONT_NEWSLIST_TITLE;

    public StateTextView(Context context) {
        super(context);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRead(boolean read) {
        setSelected(read);
    }

    @Override
    public void setFontType(ThemeColor fontType) {
        this.fontType = fontType;
        getAndSizeFontSize();
    }

    @Override
    public void getAndSizeFontSize() {
        // Sp units also scale with the system font scale, on top of the app's own setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontType.getTextSize(ThemeUtils.getFontSize()));
    }
}
