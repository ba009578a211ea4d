/*
 * Exercises ThemeUtils' static theme mode and font size: change notices to a NewsDataListener,
 * saving through ThemeSettings, reloading by init(), and restyling a view tree with applyTheme.
 * The listener counts refreshStatusBar calls as theme changes and onSystemUiChanged calls as font
 * changes. setUp resets both settings to light and normal before any listener is attached, because
 * they are static and saved and would otherwise carry over from an earlier test.
 */
package com.evrovan.toptennews.common.ui.theme;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.ThemeSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int themeCalls;
    private int fontCalls;
    private final NewsDataListener listener = new NewsDataListener() {
        @Override
        public void refreshStatusBar() {
            themeCalls++;
        }

        @Override
        public void onSystemUiChanged() {
            fontCalls++;
        }
    };

    @Before
    public void setUp() {
        CommonUtils.setContext(app);
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.LIGHT_MODE);
        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_NORMAL);
    }

    @Test
    public void themeSwitchTellsListenersOnChangeOnlyAndIsSaved() {
        ThemeUtils.addListener(listener);
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.NIGHT_MODE);
        // Setting the mode it already has sends nothing, so the count stays at 1.
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.NIGHT_MODE);
        assertEquals(1, themeCalls);
        assertEquals(0, fontCalls);
        assertEquals(ThemeUtils.ThemeMode.NIGHT_MODE.ordinal(), ThemeSettings.getInstance().getMode());

        ThemeUtils.removeListener(listener);
        // After removeListener a real change no longer reaches the listener.
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.LIGHT_MODE);
        assertEquals(1, themeCalls);
    }

    @Test
    public void fontSwitchTellsListenersAndSavedSizeIsLoadedByInit() {
        // register and unregister serve here as the second way to attach and detach the same
        // listener.
        ThemeUtils.register(listener);
        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_LARGE);
        assertEquals(1, fontCalls);
        assertEquals(0, themeCalls);
        assertEquals(ThemeUtils.FontSize.FONT_LARGE.ordinal(), ThemeSettings.getInstance().getFontSizeIndex());
        ThemeUtils.unregister(listener);

        ThemeSettings.getInstance().setFontSizeIndex(ThemeUtils.FontSize.FONT_SUPER_LARGE.ordinal());
        ThemeSettings.getInstance().setMode(ThemeUtils.ThemeMode.NIGHT_MODE.ordinal());
        // The values written straight into ThemeSettings come back after init(), so init loads the
        // stored mode and font size rather than keeping the in-memory ones.
        ThemeUtils.init();
        assertEquals(ThemeUtils.FontSize.FONT_SUPER_LARGE, ThemeUtils.getFontSize());
        assertEquals(ThemeUtils.ThemeMode.NIGHT_MODE, ThemeUtils.getThemeMode());
    }

    @Test
    public void applyThemeRestylesTaggedViewsAndTitles() {
        FrameLayout root = new FrameLayout(app);
        TextView label = new TextView(app);
        StateTextView title = new StateTextView(app);
        root.addView(label);
        root.addView(title);
        // Tagging by the ThemeColor name applies the day colour at once, since setUp left the
        // light mode.
        ThemeUtils.setSkinAttr(label, "COLOR_RELATIVE_NEWSLIST_TITLE");
        assertEquals(ThemeColor.COLOR_RELATIVE_NEWSLIST_TITLE.dayColor, label.getCurrentTextColor());

        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.NIGHT_MODE);
        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_LARGE);
        // applyTheme walks the root's children. The tagged label gets the night colour. The
        // StateTextView, never tagged, gets the title size of fontSp + 2 sp for the large font.
        ThemeUtils.applyTheme(root);

        assertEquals(ThemeColor.COLOR_RELATIVE_NEWSLIST_TITLE.nightColor, label.getCurrentTextColor());
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                ThemeColor.FONT_NEWSLIST_TITLE.fontSp + 2, app.getResources().getDisplayMetrics());
        assertEquals(expected, title.getTextSize(), 0.01f);
    }
}
