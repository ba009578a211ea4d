package com.evrovan.toptennews.common.ui.theme;

/**
 * Skin attributes: a COLOR_* is a text colour, a *_BK or DRAW_* a background colour, each with a
 * day and a night value; a FONT_* is a base text size in sp that the font size setting shifts.
 */
public enum ThemeColor {
    COLOR_PAGE_BK(0xFFFFFFFF, 0xFF1E1E1E),
    COLOR_PAGE_TEXT(0xFF333333, 0xFFBBBBBB),
    COLOR_NEWSLIST_TITLE(0xFF222222, 0xFFBBBBBB),
    COLOR_CATEGORY_TAB(0xFF555555, 0xFF9A9A9A),
    COLOR_CITY_CLASSIFY(0xFF9A9A9A, 0xFF9A9A9A),
    COLOR_CITY_CLASSIFY_BK(0xFFF4F5F6, 0xFF252525),
    COLOR_RELATIVE_NEWSLIST_TITLE(0xFF333333, 0xFF8A8A8A),
    DRAW_COMMENT_LIST_ITEM_BK(0xFFFFFFFF, 0xFF1E1E1E),
    FONT_NEWSLIST_TITLE(18),
    FONT_RELATIVE_NEWSLIST_TITLE(16);

    final int dayColor;
    final int nightColor;
    final int fontSp;

    ThemeColor(int dayColor, int nightColor) {
        this(dayColor, nightColor, 0);
    }

    ThemeColor(int fontSp) {
        this(0, 0, fontSp);
    }

    ThemeColor(int dayColor, int nightColor, int fontSp) {
        this.dayColor = dayColor;
        this.nightColor = nightColor;
        this.fontSp = fontSp;
    }

    public boolean isFont() {
        return name().startsWith("FONT_");
    }

    public boolean isBackground() {
        return name().endsWith("_BK");
    }

    /** The colour for the given mode. */
    public int getColor(ThemeUtils.ThemeMode mode) {
        return mode == ThemeUtils.ThemeMode.NIGHT_MODE ? nightColor : dayColor;
    }

    /** The text size in sp for the given font size. */
    public float getTextSize(ThemeUtils.FontSize size) {
        return fontSp + size.spOffset;
    }
}
