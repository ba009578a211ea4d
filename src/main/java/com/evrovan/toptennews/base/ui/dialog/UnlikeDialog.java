/*
 * Reason picker rebuilt on each show from the caller's ArrayMap, with ticks written back into it
 * by index; changes therefore stay in the map even when the user cancels. A single dismiss
 * listener, set in the constructor, reports the outcome. The confirm button sets confirmed before
 * dismissing, which routes to onDismiss. The cancel button, back, or any other close leaves
 * confirmed false, which routes to onCancel.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * "不感兴趣" reasons to tick. Ticks are written straight into the map given to setReasons.
 * Closing with the confirm button reports onDismiss, any other way out onCancel.
 */
public class UnlikeDialog extends PanelDialog {

    public interface UnlikeDialogListener {
        void onCancel();

        void onDismiss();
    }

    private UnlikeDialogListener listener;
    private ArrayMap<String, Boolean> reasons;
    /**
     * Reset on each show, so an earlier confirm does not make a later cancel look confirmed.
     */
    private boolean confirmed;

    public UnlikeDialog(Context context) {
        super(context);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without a listener, closing reports nothing.
                if (listener == null) {
                    return;
                }
                if (confirmed) {
                    listener.onDismiss();
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(UnlikeDialogListener listener) {
        this.listener = listener;
    }

    public void setReasons(ArrayMap<String, Boolean> reasons) {
        this.reasons = reasons;
    }

    @Override
    public void show() {
        panel.removeAllViews();
        confirmed = false;
        addTitle("选择不喜欢的理由");
        if (reasons != null) {
            for (int i = 0; i < reasons.size(); i++) {
                final int index = i;
                addCheck(reasons.keyAt(i), Boolean.TRUE.equals(reasons.valueAt(i)),
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                reasons.setValueAt(index, isChecked);
                            }
                        });
            }
        }
        LinearLayout row = addButtonRow();
        addButton(row, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog.cancel also dismisses, so the dismiss listener runs with confirmed still
                // false and reports onCancel.
                cancel();
            }
        });
        addButton(row, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before dismiss, because dismiss triggers the listener that
                // reads it.
                confirmed = true;
                dismiss();
            }
        });
        super.show();
    }
}
