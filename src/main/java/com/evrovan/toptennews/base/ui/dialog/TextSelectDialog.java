package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.toptenlite.R;

/**
 * Menu shown on a long press of a comment: copy (R.id.copy) and report (R.id.report). Both go
 * to the listener given to setOnMenuClickListener, which tells them apart by id.
 */
public class TextSelectDialog extends PanelDialog {
    private final View copyItem;
    private final View reportItem;

    public TextSelectDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        LinearLayout row = addButtonRow();
        copyItem = addButton(row, "复制", null);
        copyItem.setId(R.id.copy);
        reportItem = addButton(row, "举报", null);
        reportItem.setId(R.id.report);
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        copyItem.setOnClickListener(listener);
        reportItem.setOnClickListener(listener);
    }
}
