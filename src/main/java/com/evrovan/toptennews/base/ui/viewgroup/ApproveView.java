package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptenlite.R;

/**
 * Like button with its count. A tap toggles the like, moves the count by one and tells the
 * ApproveCheckedListener; setApproveState and setApproved only show a given state (setApproved
 * plays the animation of setAnimationType when it turns a like on).
 */
public class ApproveView extends LinearLayout implements View.OnClickListener {

    public interface ApproveCheckedListener {
        void onApproveChecked(ApproveView view, boolean isChecked, int count);
    }

    private final ImageView iconView;
    private final TextView countView;
    private boolean approved;
    private int count;
    private int animationType;
    private ApproveCheckedListener listener;

    public ApproveView(Context context) {
        this(context, null);
    }

    public ApproveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApproveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A finger's height wherever a layout puts it, the word 赞 centred in it.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        iconView = new ImageView(context);
        addView(iconView);
        countView = new TextView(context);
        countView.setPadding((int) (4 * getResources().getDisplayMetrics().density), 0, 0, 0);
        countView.setTextSize(12);
        addView(countView);
        setOnClickListener(this);
        setApproveState(false, 0);
    }

    /** 0: no animation; 1: the icon pops when a like is turned on. */
    public void setAnimationType(int type) {
        animationType = type;
    }

    public void setApproveCheckedListener(ApproveCheckedListener listener) {
        this.listener = listener;
    }

    public void setApproveState(boolean approved, int count) {
        this.approved = approved;
        this.count = Math.max(0, count);
        iconView.setImageResource(approved ? R.drawable.approve_icon_checked : R.drawable.approve_icon_normal);
        countView.setText(String.valueOf(this.count));
        countView.setTextColor(approved ? 0xFFE83A3C : 0xFF9A9A9A);
        setSelected(approved);
    }

    public void setApproved(boolean approved, int count) {
        boolean turnedOn = approved && !this.approved;
        setApproveState(approved, count);
        if (turnedOn && animationType == 1) {
            iconView.setScaleX(1.4f);
            iconView.setScaleY(1.4f);
            iconView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }

    @Override
    public void onClick(View v) {
        boolean nowApproved = !approved;
        setApproved(nowApproved, nowApproved ? count + 1 : count - 1);
        if (listener != null) {
            listener.onApproveChecked(this, approved, count);
        }
    }
}
