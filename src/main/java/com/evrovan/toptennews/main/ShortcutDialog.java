/*
 * A centered dialog with confirm and cancel buttons that stays open until one of them is pressed.
 * Back and touches outside the dialog do not dismiss it. Clicks go to the ShortcutListener set by
 * setListener. Every touch on either button records its raw screen position in ItemClickState
 * before the click is delivered. Subclasses swap the layout through getLayoutId, which must still
 * provide both ids.
 */
package com.evrovan.toptennews.main;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.click.ItemClickState;
import com.evrovan.toptennews.common.ui.dialog.CenterDialog;

public class ShortcutDialog extends CenterDialog implements View.OnClickListener, View.OnTouchListener {

    public interface ShortcutListener {
        public void onConfirm();

        public void onCancel();
    }

    /**
     * Null until setListener is called; clicks made before then are ignored.
     */
    private ShortcutListener listener;

    public ShortcutDialog(Context context) {
        super(context);
    }

    public void setListener(ShortcutListener l) {
        this.listener = l;
    }

    @Override
    protected int getLayoutId() {
        return (R.layout.dialog_shortcut);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Together with the next line, this stops the dialog from being cancelled without a
        // choice.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.findViewById(R.id.confirm).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.confirm).setOnTouchListener(this);
        this.findViewById(R.id.cancel).setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.confirm:
                listener.onConfirm();
                break;
            case R.id.cancel:
                listener.onCancel();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ItemClickState.setLastItem((int)event.getRawX(), (int)event.getRawY());
        // Returning false leaves the touch unconsumed, so the button still gets its click after
        // the position is recorded.
        return false;
    }
}
