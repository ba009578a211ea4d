/*
 * Drives FontSizeDialog's controls through its panel children. Index 1 is taken as the RadioGroup
 * of sizes, ordered by FontSize ordinal, and index 2 as the night-mode CheckBox. The test checks
 * that the stored size is preselected and that clicking the current size leaves
 * FontDialogState.fontSizeChanged false. It then checks that picking another size stores it in
 * ThemeUtils and raises the flag, and that the checkbox switches to NIGHT_MODE.
 */
package com.evrovan.toptennews.base.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontSizeDialogTest {

    @Test
    public void choicesSwitchFontAndModeAndFlagOnlyARealFontChange() {
        // Resets global state first (normal font, light mode, cleared flag), because ThemeUtils
        // and FontDialogState keep their values between tests.
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_NORMAL);
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.LIGHT_MODE);
        FontDialogState.fontSizeChanged = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontSizeDialog dialog = new FontSizeDialog(activity, null);
        dialog.show();
        // Called after show, before checking that the stored size's button is the checked one.
        dialog.loadFontSize();
        RadioGroup sizes = (RadioGroup) dialog.panel.getChildAt(1);
        RadioButton normal = (RadioButton) sizes.getChildAt(ThemeUtils.FontSize.FONT_NORMAL.ordinal());
        assertTrue(normal.isChecked());
        // Re-clicking the size that is already checked must not count as a font change.
        normal.performClick();
        assertFalse(FontDialogState.fontSizeChanged);

        // The size buttons are looked up by enum ordinal, so the order of the FontSize constants
        // must match the order of the buttons.
        sizes.getChildAt(ThemeUtils.FontSize.FONT_LARGE.ordinal()).performClick();
        assertEquals(ThemeUtils.FontSize.FONT_LARGE, ThemeUtils.getFontSize());
        assertTrue(FontDialogState.fontSizeChanged);

        ((CheckBox) dialog.panel.getChildAt(2)).performClick();
        // Starting from LIGHT_MODE, a single click on the checkbox is expected to give NIGHT_MODE.
        assertEquals(ThemeUtils.ThemeMode.NIGHT_MODE, ThemeUtils.getThemeMode());
    }
}
