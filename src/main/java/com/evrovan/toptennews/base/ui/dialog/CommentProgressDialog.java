/*
 * Adds an optional progress bar, looked up once when the dialog is constructed;
 * setProgressVisibility does nothing if the layout has no comment_progress view.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import com.evrovan.toptenlite.R;

public abstract class CommentProgressDialog extends EditorDialog {
	private ProgressBar progressBar;

	public CommentProgressDialog(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.comment_progress);
	}
	
	public void setProgressVisibility(int value) {
		if (progressBar != null) {
			progressBar.setVisibility(value);
		}
	}

}
