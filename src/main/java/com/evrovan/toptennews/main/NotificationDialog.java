/*
 * ShortcutDialog with a different layout; that layout still needs the confirm and cancel ids that
 * initViews looks up.
 */
package com.evrovan.toptennews.main;

import android.content.Context;

import com.evrovan.toptenlite.R;

public class NotificationDialog extends ShortcutDialog {
    public NotificationDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notification;
    }
}
