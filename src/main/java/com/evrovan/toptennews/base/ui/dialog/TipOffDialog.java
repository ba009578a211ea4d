/*
 * Report dialog configured by chained setters and rebuilt from them on every show. Each key of the
 * caller's ArrayMap becomes a check box, ticked when its value is TRUE, and toggles write back
 * into that same map at the key's index. The caller therefore reads the chosen reasons from its
 * own map, not from the listener. The complaint field starts with the setComplaints text; back and
 * submit both dismiss the dialog before calling the listener.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Report form: reasons to tick (written straight into the map given to setCheckedStates) and a
 * free complaint text. Back reports onBack, submit hands the complaint text to onSubmit.
 */
public class TipOffDialog extends PanelDialog {

    public interface TipOffListener {
        void onBack();

        void onSubmit(String complaint);
    }

    private ArrayMap<String, Boolean> checkedStates;
    private String complaints;
    private TipOffListener listener;

    public TipOffDialog(Context context) {
        super(context);
    }

    public TipOffDialog setCheckedStates(ArrayMap<String, Boolean> states) {
        checkedStates = states;
        return this;
    }

    public TipOffDialog setComplaints(String complaints) {
        this.complaints = complaints;
        return this;
    }

    public TipOffDialog setListener(TipOffListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        panel.removeAllViews();
        addTitle("举报");
        if (checkedStates != null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                // The position is captured because setValueAt writes by index, which holds only
                // while the map keeps its size and order during the dialog.
                final int index = i;
                // A null or FALSE value shows unticked.
                addCheck(checkedStates.keyAt(i), Boolean.TRUE.equals(checkedStates.valueAt(i)),
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                checkedStates.setValueAt(index, isChecked);
                            }
                        });
            }
        }
        final EditText complaintEdit = new EditText(getContext());
        complaintEdit.setHint("其他问题（选填）");
        // The setComplaints text only seeds the field. Edits are not written back, so a later show
        // starts from the setter's text again.
        complaintEdit.setText(complaints);
        panel.addView(complaintEdit);
        LinearLayout row = addButtonRow();
        addButton(row, "返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        addButton(row, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The text is trimmed, so an untouched empty field or whitespace arrives as
                    // "".
                    listener.onSubmit(complaintEdit.getText().toString().trim());
                }
            }
        });
        super.show();
    }
}
