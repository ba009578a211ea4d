/*
 * A centred progress dialog shown while an update downloads. It reuses the base dialog's
 * checking-message slot for the downloading text and cannot be dismissed by touching outside.
 */
package com.evrovan.toptennews.profile;

import android.content.Context;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.dialog.CenterProgressDialog;

public class UpdateDownloadingDialog extends CenterProgressDialog {
    public UpdateDownloadingDialog(Context context) {
        super(context);
    }

    @Override
    protected int getCheckingMessageRes() {
        // The base class's checking-message slot shows the downloading text here.
        return R.string.downloading_update;
    }

    @Override
    protected int getUpToDateMessageRes() {
        return R.string.up_to_date;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setCanceledOnTouchOutside(false);
    }
}
