/*
 * Cache-cleaning progress dialog that gives its centered progress base class the "cleaning" and
 * "cleaned" message strings, and turns off both cancel on back and cancel on outside touch after
 * base setup.
 */
package com.evrovan.toptennews.profile;

import android.content.Context;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.dialog.CenterProgressDialog;

public class CacheCleanDialog extends CenterProgressDialog {

    public CacheCleanDialog(Context context) {
        super(context);
    }

    @Override
    protected int getCheckingMessageRes() {
        return R.string.cache_cleaning;
    }

    @Override
    protected int getUpToDateMessageRes() {
        return R.string.cache_cleaned;
    }

    @Override
    protected void setup() {
        super.setup();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
