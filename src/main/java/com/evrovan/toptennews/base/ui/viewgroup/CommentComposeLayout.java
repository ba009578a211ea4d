/*
 * Builds the bar in code as three clickable text views in a horizontal row, each routed through
 * the one onClick to the matching ComposeClickListener method. The input view's text serves as its
 * hint, so setHint and resetHint rewrite that text directly. setReplyMode only hides the comment
 * and share views, and no method here shows them again.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar at the foot of a comment screen: an input field that opens the editor, a comment and a
 * share button. In reply mode only the input field shows. The hint shows a pending draft.
 */
public class CommentComposeLayout extends LinearLayout implements View.OnClickListener {

    public interface ComposeClickListener {
        void onInputClick();

        void onCommentClick();

        void onShareClick();
    }

    private static final String DEFAULT_HINT = "写评论...";

    private final TextView inputView;
    private final TextView commentView;
    private final TextView shareView;
    private ComposeClickListener listener;

    public CommentComposeLayout(Context context) {
        this(context, null);
    }

    public CommentComposeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentComposeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp of padding: at density 3 that is 30 px at the sides and 15 px at top and bottom.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        // Width 0 with weight 1 gives the input field all the width left over after the two
        // wrap-content buttons.
        inputView = addButton(context, DEFAULT_HINT, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputView.setBackgroundColor(0xFFF4F5F6);
        inputView.setTextColor(0xFF9A9A9A);
        // The order of the addButton calls sets the left-to-right order: input, comment, share.
        commentView = addButton(context, "评论", new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        shareView = addButton(context, "分享", new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each button gets 8 dp of padding on all sides and this layout as its click listener. onClick
     * relies on that shared listener to tell the buttons apart by identity.
     */
    private TextView addButton(Context context, String text, LayoutParams params) {
        TextView view = new TextView(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(0xFF333333);
        view.setOnClickListener(this);
        addView(view, params);
        return view;
    }

    public void setReplyMode() {
        commentView.setVisibility(GONE);
        shareView.setVisibility(GONE);
    }

    public void setOnPerformClickListener(ComposeClickListener listener) {
        this.listener = listener;
    }

    /** An empty hint brings back the default one. */
    public void setHint(String hint) {
        inputView.setText(hint == null || hint.isEmpty() ? DEFAULT_HINT : hint);
    }

    public void resetHint() {
        inputView.setText(DEFAULT_HINT);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are dropped, not queued.
        if (listener == null) {
            return;
        }
        if (v == inputView) {
            listener.onInputClick();
        } else if (v == commentView) {
            listener.onCommentClick();
        } else if (v == shareView) {
            listener.onShareClick();
        }
    }
}
