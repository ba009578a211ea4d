/*
 * A centred progress dialog for update checks. It supplies the checking and up-to-date message
 * resources and turns off dismissal by touching outside the dialog.
 */
package com.evrovan.toptennews.profile;

import android.content.Context;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.dialog.CenterProgressDialog;

public class UpdateCheckDialog extends  CenterProgressDialog {
    public UpdateCheckDialog(Context context) {
        super(context);
    }

    @Override
    protected int getCheckingMessageRes() {
        return R.string.checking_update;
    }

    @Override
    protected int getUpToDateMessageRes() {
        return R.string.up_to_date;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Runs after the base preparation, so this setting is applied last.
        setCanceledOnTouchOutside(false);
    }
}
