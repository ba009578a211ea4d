/*
 * Reply editor built on EditorDialog and configured through setters before setupViews runs.
 * setupViews sets the hint and attaches, once per editor, a length-limited watcher that forwards
 * every change to onDraftChanged. It then restores draftText with the cursor at the end and wires
 * the commit button to commitReply. commitReply rejects blank text with a toast and ignores taps
 * while submitting; otherwise it marks the dialog as submitting, shows the progress view and calls
 * onSubmit. Nothing here clears the submitting state or hides the progress view again.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.viewgroup.LengthLimitTextWatcher;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;

/**
 * Editor for a reply to one comment. Every edit goes to onDraftChanged; commitReply hands the
 * text (with the reply prefix in front for the content) to onSubmit and marks the dialog as
 * submitting until the screen clears it.
 */
public class ReplyEditorDialog extends EditorDialog {

    public interface ReplyEditorCallback {
        /**
         * content is the prefix plus the typed text, editorText is the typed text alone, and
         * pendingId is the value given to setOpenTime.
         */
        void onSubmit(String content, String editorText, long pendingId);

        void onDraftChanged(String text);
    }

    private ReplyEditorCallback editorCallback;
    private String commentId;
    private long openTime;
    private String hint;
    private String prefix;
    private String draftText;

    public ReplyEditorDialog(Context context) {
        super(context);
        setEditorViewId(R.id.comment_editor);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.comment_composer_dialog_layout;
    }

    public void setEditorCallback(ReplyEditorCallback callback) {
        editorCallback = callback;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public void setLoadingVisibility(int visibility) {
        findViewById(R.id.comment_progress).setVisibility(visibility);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        EditText editor = (EditText) findViewById(R.id.comment_editor);
        editor.setHint(hint);
        // The watcher is kept as a tag on the editor. Checking for it means a second setupViews on
        // the same view adds no second watcher, which would send each change twice to
        // onDraftChanged.
        if (editor.getTag(R.id.text_watcher) == null) {
            LengthLimitTextWatcher watcher = new LengthLimitTextWatcher(getContext(),
                    getContext().getResources().getInteger(R.integer.max_comment_characters)) {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (editorCallback != null) {
                        editorCallback.onDraftChanged(s.toString());
                    }
                }
            };
            editor.addTextChangedListener(watcher);
            editor.setTag(R.id.text_watcher, watcher);
        }
        // The watcher is already attached here, so restoring the draft also reports it once
        // through onDraftChanged.
        editor.setText(draftText);
        // The cursor goes to the end so typing continues the restored draft.
        editor.setSelection(editor.getText().length());
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitReply();
            }
        });
    }

    /** Sends the typed reply unless it is empty or one is already on its way. */
    public void commitReply() {
        String text = getCommentText();
        // Whitespace-only text counts as empty: "  " trims to "", so the toast shows and nothing
        // is sent. Text that passes is sent untrimmed.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            ToastUtils.makeText(getContext(), "请先输入回复内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // This check comes after the blank check, so blank input still gets its toast while a send
        // is pending.
        if (isSubmitting()) {
            return;
        }
        setSubmitting(true);
        setLoadingVisibility(View.VISIBLE);
        if (editorCallback != null) {
            // A null prefix counts as empty, so the content is then the text alone; with prefix
            // "@x " and text "hi" the content is "@x hi".
            editorCallback.onSubmit((prefix == null ? "" : prefix) + text, text, openTime);
        }
    }
}
