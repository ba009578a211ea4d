/*
 * A bottom comment editor that validates the typed text, sends the user to log in when needed, and
 * hands the comment to the hosting activity. A text watcher keeps the commit icon, the activity's
 * compose text and the shared draft store in step with every edit. The commit click checks the
 * network, the in-flight flag, emptiness and length, in that order. Submitting shows the progress
 * bar and disables the commit button until setSubmitting(false) is called. The host activity must
 * be a DetailCommentActivity that also implements ActionCallback, because both casts are made
 * without checks.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ActionCallback;
import com.evrovan.toptennews.base.ui.viewgroup.LengthLimitTextWatcher;
import com.evrovan.toptennews.comment.CommentLoginHelper;
import com.evrovan.toptennews.comment.callback.LoginCallback;
import com.evrovan.toptennews.comment.model.CommentTimes;
import com.evrovan.toptennews.comment.ui.CommentDraftStore;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.detail.DetailCommentActivity;
import com.evrovan.toptennews.login.LoginActivity;
import com.evrovan.toptennews.passport.UserInfo;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.network.NetworkUtils;

public class CommentComposerDialog extends CommentProgressDialog {
	
	/**
	 * Draft restored into the editor the first time setupViews runs; set it before the views are
	 * set up.
	 */
	private String draftText;

	public CommentComposerDialog(Context context) {
		super(context);
		setEditorViewId(R.id.comment_editor);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.comment_composer_dialog_layout;
	}

	public void setDraftText(String draftText) {
		this.draftText = draftText;
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();

		EditText edittext = (EditText) findViewById(R.id.comment_editor);
		// The watcher is stored as a view tag so that a repeated setupViews neither adds a second
		// watcher nor overwrites the current text with the draft.
		Object tag = edittext.getTag(R.id.text_watcher);
		if (tag == null) {
			CommentInputWatcher commentInputWatcher = new CommentInputWatcher(
					getContext(), getContext().getResources().getInteger(R.integer.max_comment_characters));
			edittext.addTextChangedListener(commentInputWatcher);
			edittext.setTag(R.id.text_watcher, commentInputWatcher);
			edittext.setText(draftText);
			// Puts the cursor after the restored draft, or at 0 when there is no draft.
			edittext.setSelection(draftText == null ? 0 : draftText.length());
		}

		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click time is stored, and the write time is reported as milliseconds elapsed
				// since CommentTimes.lastPostTime.
				CommentTimes.lastFetchTime = System.currentTimeMillis();
				AnalyticsReporter.reportPostCommentAction();
				AnalyticsReporter.reportCommentWriteTime(0, System.currentTimeMillis() - CommentTimes.lastPostTime);
				if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
					ToastUtils.makeText(getContext(),
							"没有网络连接, 无法评论...", Toast.LENGTH_SHORT).show();
					AnalyticsReporter.reportPostCommentFail(-1002, "network problem");
				} else if (isSubmitting()) {
					ToastUtils.makeText(getContext(),
							"正在发送评论, 请稍后...", Toast.LENGTH_SHORT).show();
				} else {
					// Trimming first makes whitespace-only input count as empty, and the length
					// limit applies to the trimmed text: "  hi  " becomes "hi", length 2.
					String commentText = getCommentText().trim();
					if (commentText.isEmpty()) {
						ToastUtils.makeText(getContext(), "请先输入评论内容",
								Toast.LENGTH_SHORT).show();
					} else if (commentText.length() > getContext().getResources().getInteger(
							R.integer.max_comment_characters)) {
						ToastUtils.makeText(getContext(), "超出140字限制",
								Toast.LENGTH_SHORT).show();
					} else {
						// When logged out, the keyboard is hidden and the activity is flagged to
						// post after binding before the login screen opens; no comment is sent
						// here.
						if (!CommentLoginHelper.isLoggedIn()) {
							hideKeyboard();
							((DetailCommentActivity)getActivity()).setPendingPostAfterBind(true);
							Intent intent = new Intent(
									getActivity(),
									LoginActivity.class);
							getContext().startActivity(intent);
						} else if (CommentLoginHelper.isLoggedIn()) {
							((DetailCommentActivity)getActivity()).setPendingPostAfterBind(true);
							submitComment();
						}
					}
				}
			}
		});
	}

	/**
	 * Submits only when login returns a user; a cancelled login stays silent, and any other
	 * failure shows a toast with the description or a generic reason.
	 */
	final LoginCallback loginListener = new LoginCallback() {
	    @Override
	    public void onAuthResult(UserInfo userInfo, String desc, int errCode) {
	        if(userInfo == null) {
				if (errCode != PassportConstant.ERR_CODE_LOGIN_CANCEL) {
					String errorTip;
					if (!TextUtils.isEmpty(desc)) {
						errorTip = "登录失败：" + desc;
					} else {
						errorTip = "登录失败：未知错误";
					}
					ToastUtils.makeText(getContext(), errorTip, Toast.LENGTH_SHORT).show();
				}
	        } else {
	            submitComment();
	        }
	    }
	};

	/**
	 * Sends the raw editor text, not the trimmed copy checked in the click handler, to the
	 * activity through ActionCallback.onMessage.
	 */
	public void submitComment() {
		setProgressVisibility(View.VISIBLE);
		setSubmitting(true);
		((ActionCallback)getActivity()).onMessage(getCommentText());
	}
	
	private class CommentInputWatcher extends LengthLimitTextWatcher {

		public CommentInputWatcher(Context context, int limit) {
			super(context, limit);
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			// A non-empty editor shows the confirm icon and an empty one shows the plain commit
			// icon; each edit is also pushed to the activity and saved as a draft.
			ImageButton confirmBtn = (ImageButton) findViewById(R.id.commit);
			if (!TextUtils.isEmpty(s)) {
				confirmBtn.setImageResource(R.drawable.comment_confirm_btn);
			} else {
				confirmBtn.setImageResource(R.drawable.comment_commit_btn);
			}
			((DetailCommentActivity)getActivity()).setComposeText(s.toString());
			CommentDraftStore.getInstance().saveDraft(s.toString());
		}
	}
	
	@Override
	public void setSubmitting(boolean submitting) {
		View commit = findViewById(R.id.commit);
		if (commit != null) {
			commit.setClickable(!submitting);
		}
		super.setSubmitting(submitting);
	}
}
