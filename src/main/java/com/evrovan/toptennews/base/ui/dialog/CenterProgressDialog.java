/*
 * A centered dialog on the check_update layout that flips between a "checking" state and a
 * "finished" state, with subclasses supplying the two message string resources. Call showChecking
 * while the work runs and onFinish once it ends; each call swaps which of the spinner and the
 * up-to-date sign is visible and rewrites the info text.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.dialog.CenterDialog;

public abstract class CenterProgressDialog extends CenterDialog {
	
	public CenterProgressDialog(Context context) {
		super(context);
	}
	
	public void showChecking() {
		findViewById(R.id.checking).setVisibility(View.VISIBLE);
		findViewById(R.id.uptodate_sign).setVisibility(View.GONE);
		((TextView)findViewById(R.id.update_info)).setText(getCheckingMessageRes());
	}

	public void onFinish() {
		findViewById(R.id.checking).setVisibility(View.GONE);
		findViewById(R.id.uptodate_sign).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.update_info)).setText(getUpToDateMessageRes());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.check_update;
	}

	/**
	 * Both must return string resource ids, since they are passed straight to TextView.setText.
	 */
	protected abstract int getCheckingMessageRes();
	protected abstract int getUpToDateMessageRes();
}
