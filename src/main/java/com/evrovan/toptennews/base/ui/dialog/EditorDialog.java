/*
 * A bottom dialog built around one EditText whose id must be given through setEditorViewId. It
 * opens the soft keyboard when shown, closes it before dismissing, and closes the dialog when the
 * Back key is released. It also holds a submitting flag for subclasses to read and set.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.ui.dialog.BottomDialog;

public abstract class EditorDialog extends BottomDialog {
	private static final String TAG = EditorDialog.class.getSimpleName();
	/**
	 * In-flight flag; this class only stores it, and subclasses decide what it blocks.
	 */
	private boolean submitting = false;
	/**
	 * Stays 0 until setEditorViewId is called, and every editor lookup below uses it.
	 */
	protected int editorViewId;

	public EditorDialog(Context context) {
		super(context);
	}

	public void setEditorViewId(int editorViewId) {
		this.editorViewId = editorViewId;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				showKeyboardDelayed(0);
			}
		});
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Only the key-up of Back dismisses and is consumed; the key-down falls through
				// and returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					switch (event.getAction()) {
						case KeyEvent.ACTION_UP:
							dismiss();
							return true;
						default:
							break;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onBeforeDismiss() {
		// Hidden before the superclass dismiss runs, while the editor still has its window token.
		hideKeyboard();
		super.onBeforeDismiss();
	}

	public void showKeyboardDelayed(long delay) {
		// The no-argument Handler posts to the calling thread's looper; the editor is looked up
		// without a null check when the runnable runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EditText editText = (EditText) findViewById(editorViewId);
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		}, delay);
	}

	public void hideKeyboard() {
		EditText editText = (EditText) findViewById(editorViewId);
		if (editText != null) {
			editText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean success = imm.hideSoftInputFromWindow(
					editText.getWindowToken(), 0);
			Logger2.v(TAG, "" + success);
		}
	}

	public String getCommentText() {
		EditText editText = (EditText) findViewById(editorViewId);
		// Returns null when the editor id does not resolve to a view.
		return editText == null ? null : editText.getText().toString();
	}

	public boolean isSubmitting() {
		return submitting;
	}

	public void setSubmitting(boolean submitting) {
		this.submitting = submitting;
	}
}
