/*
 * Base dialog whose content is a vertical, white, padded LinearLayout built in code. Subclasses
 * fill it through addTitle, addCheck, addButtonRow and addButton, and each appends its view at the
 * end, so rows show in call order. The window gets a transparent background and full width with
 * content height, so only the white panel shows. dp converts every size used here from
 * density-independent units to pixels.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the small option dialogs (reasons to tick, a row of buttons): a white column whose
 * rows the subclass adds in code.
 */
abstract class PanelDialog extends Dialog {
    protected final LinearLayout panel;

    PanelDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView. This call drops
        // the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = dp(15);
        panel.setPadding(pad, pad, pad, pad);
        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected int dp(int value) {
        // For example, dp(15) gives 30 pixels at a density of 2.0. The cast truncates, so at 1.5
        // the result of 22.5 becomes 22.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    protected TextView addTitle(String text) {
        TextView title = new TextView(getContext());
        title.setText(text);
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        title.setPadding(0, 0, 0, dp(10));
        panel.addView(title);
        return title;
    }

    protected CheckBox addCheck(String text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
        // A minimum height of 48dp keeps each row tall enough to tap.
        box.setMinHeight(dp(48));
        panel.addView(box);
        return box;
    }

    protected LinearLayout addButtonRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(10), 0, 0);
        panel.addView(row);
        return row;
    }

    /**
     * The buttons are styled text views, and a width of 0 with weight 1 splits the row equally
     * among them. The listener may be null, as TextSelectDialog passes and sets it later.
     */
    protected TextView addButton(LinearLayout row, String text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(0xFFE83A3C);
        button.setPadding(dp(10), dp(8), dp(10), dp(8));
        button.setGravity(android.view.Gravity.CENTER);
        button.setOnClickListener(listener);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
