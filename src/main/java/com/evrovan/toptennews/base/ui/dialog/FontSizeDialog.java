/*
 * Builds the detail page's bottom panel in code on PanelDialog: a horizontal radio row with one
 * button per ThemeUtils.FontSize, a night mode check box, and a row holding report and cancel.
 * Each radio button carries its FontSize as its tag; loadFontSize uses that tag to find the
 * current size's button, and the change listener uses it to read the chosen size back. Picking a
 * different size writes it through ThemeUtils and raises FontDialogState.fontSizeChanged. The
 * report button dismisses the panel before it calls the callback's onRefresh.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrovan.toptennews.base.callback.NewsActionCallback;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;

/**
 * The "more" panel of a detail page: font size, night mode, and a report entry that goes to the
 * page's onRefresh. Choices take effect at once through ThemeUtils.
 */
public class FontSizeDialog extends PanelDialog {
    private final RadioGroup sizeGroup;

    public FontSizeDialog(Activity activity, final NewsActionCallback callback) {
        super(activity);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        addTitle("字体大小");
        sizeGroup = new RadioGroup(activity);
        sizeGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (ThemeUtils.FontSize size : ThemeUtils.FontSize.values()) {
            RadioButton button = new RadioButton(activity);
            // RadioGroup tracks the checked button by view id, so each button needs its own id for
            // check() and onCheckedChanged to work.
            button.setId(View.generateViewId());
            button.setTag(size);
            button.setText(ThemeUtils.fontModeNames[size.ordinal()]);
            button.setMinHeight(dp(48));
            // A width of 0 with weight 1 splits the row evenly, so each font size gets an equal
            // share.
            sizeGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(sizeGroup);
        // The current size is checked before the listener is attached, so this first check is not
        // taken as a user change and does not raise fontSizeChanged.
        loadFontSize();
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                // FontSize values are enum constants, so comparing them by reference is enough.
                // Checking the button of the size already in effect changes nothing and leaves the
                // flag alone.
                if (checked != null && checked.getTag() != ThemeUtils.getFontSize()) {
                    ThemeUtils.setFontSize((ThemeUtils.FontSize) checked.getTag());
                    FontDialogState.fontSizeChanged = true;
                }
            }
        });
        // The box starts ticked when the theme is night mode, and each toggle switches the theme
        // at once.
        addCheck("夜间模式", ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.NIGHT_MODE,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ThemeUtils.setThemeMode(isChecked ? ThemeUtils.ThemeMode.NIGHT_MODE : ThemeUtils.ThemeMode.LIGHT_MODE);
                    }
                });
        LinearLayout row = addButtonRow();
        addButton(row, "举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
        addButton(row, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Checks the button of the current font size. */
    public void loadFontSize() {
        View current = sizeGroup.findViewWithTag(ThemeUtils.getFontSize());
        if (current != null) {
            sizeGroup.check(current.getId());
        }
    }
}
