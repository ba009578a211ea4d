package com.evrovan.toptennews.comment.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;

/**
 * Bottom bar of a detail page: the comment input (showing the draft), favourite and share.
 */
public class CommentBar extends LinearLayout {
    private TextView inputView;
    private View favView;
    private View shareView;
    private boolean inBlack;

    public CommentBar(Context context) {
        super(context);
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputView = (TextView) findViewById(R.id.comment_bar_input);
        favView = findViewById(R.id.comment_bar_fav);
        shareView = findViewById(R.id.comment_bar_share);
    }

    public TextView getInputView() {
        return inputView;
    }

    public View getFavView() {
        return favView;
    }

    public View getShareView() {
        return shareView;
    }

    /** Shows the draft, or the hint when there is none. */
    public void setComposeText(String text) {
        inputView.setText(TextUtils.isEmpty(text) ? null : text);
    }

    public void setAlreadyFav(boolean fav) {
        favView.setSelected(fav);
    }

    public boolean isAlreadyFav() {
        return favView.isSelected();
    }

    /** The dark style is for pages over a black (video) background. */
    public void setInBlack(boolean black) {
        inBlack = black;
        applyTheme();
    }

    public void applyTheme() {
        ThemeUtils.applyTheme(this);
        setBackgroundColor(getResources().getColor(inBlack ? R.color.comment_bar_black : R.color.white));
    }
}
