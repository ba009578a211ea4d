package com.evrovan.toptennews.base.ui.popupwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint bubble above the "jump to comments" button telling the user the comments are there;
 * a tap on it closes it.
 */
public class CommentGuidePopup extends PopupWindow {
    private View anchor;

    public CommentGuidePopup(Activity activity) {
        super(activity);
        TextView tip = new TextView(activity);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        tip.setBackgroundColor(0xE6333333);
        tip.setTextColor(0xFFFFFFFF);
        tip.setText("点这里看评论");
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    public CommentGuidePopup setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Shows the bubble in parent's window just above the anchor; without an anchor nothing shows. */
    public void showIn(View parent) {
        if (anchor == null || parent.getWindowToken() == null) {
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2;
        int y = location[1] - content.getMeasuredHeight();
        showAtLocation(parent, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}
