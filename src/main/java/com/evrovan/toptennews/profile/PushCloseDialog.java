/*
 * Confirmation dialog with a warning message and ok and cancel buttons that hands each choice to a
 * caller-supplied ConfirmListener. onClick here only forwards the choice and does not dismiss the
 * dialog, so the listener decides what follows.
 */
package com.evrovan.toptennews.profile;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.dialog.CenterDialog;

public class PushCloseDialog extends CenterDialog implements View.OnClickListener{
    private ConfirmListener listener;

    public PushCloseDialog(Context context) {
        super(context);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The layout must be set before this call, since the text view is looked up each time.
     */
    public void setWarningText(int resId) {
        TextView warningTextView = (TextView) findViewById(R.id.warning_text);
        warningTextView.setText(resId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_close_push_layout;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // With no listener set, ok and cancel do nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
