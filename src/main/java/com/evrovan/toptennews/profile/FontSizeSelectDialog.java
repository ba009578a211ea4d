/*
 * Dialog for choosing the app font size (small, normal, large or super large) through ThemeUtils.
 * selectCurrentSize checks the radio button for the current size. The group listener stores the
 * chosen size, reports the change to AnalyticsReporter and closes the dialog. Cancel closes it
 * with no change.
 */
package com.evrovan.toptennews.profile;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.dialog.CenterDialog;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.stat.AnalyticsReporter;

public class FontSizeSelectDialog extends CenterDialog {

    public FontSizeSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.font_size_selector;
    }

    /**
     * Uses findViewById, so the layout must already be set; an id missing from the layout yields
     * null and nothing is checked.
     */
    public void selectCurrentSize() {
        ThemeUtils.FontSize fontSize = ThemeUtils.getFontSize();
        RadioButton selectedSize;
        switch (fontSize) {
            case FONT_SMALL: {
                selectedSize = (RadioButton) findViewById(R.id.font_mode_small);
                break;
            }
            case FONT_LARGE: {
                selectedSize = (RadioButton) findViewById(R.id.font_mode_large);
                break;
            }
            case FONT_SUPER_LARGE:
                selectedSize = (RadioButton) findViewById(R.id.font_mode_super_large);
                break;
            // FONT_NORMAL and any other size map to the normal button.
            default: {
                selectedSize = (RadioButton) findViewById(R.id.font_mode_normal);
                break;
            }
        }
        if (selectedSize != null) {
            selectedSize.setChecked(true);
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        RadioGroup group = (RadioGroup) findViewById(R.id.font_mode_selector);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.font_mode_large:
                        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_LARGE);
                        break;
                    case R.id.font_mode_small:
                        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_SMALL);
                        break;
                    case R.id.font_mode_normal:
                        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_NORMAL);
                        break;
                    case R.id.font_mode_super_large:
                        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_SUPER_LARGE);
                        break;
                }
                // The size is read back from ThemeUtils, so an unmatched id reports the unchanged
                // size. The second argument is the enum ordinal, which shifts if the FontSize
                // constants are reordered.
                AnalyticsReporter.reportFontSizeChange(1, ThemeUtils.getFontSize().ordinal());
                FontSizeSelectDialog.this.dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontSizeSelectDialog.this.dismiss();
            }
        });
    }
}
