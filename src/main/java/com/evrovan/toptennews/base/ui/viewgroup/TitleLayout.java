/*
 * Builds the bar in code inside a frame, with the back text pinned to the start edge and the title
 * centred on the whole bar, so the back button's width never shifts the title. Both texts take
 * their colour from the theme attribute COLOR_PAGE_TEXT. The two setOnPerformClickListener
 * overloads both set the back view's one click listener, so each call replaces whatever the other
 * set.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.toptennews.common.ui.theme.ThemeUtils;

/**
 * A screen's title bar: a back button on the left and the title in the middle. A tap on back
 * goes to the listener (either form).
 */
public class TitleLayout extends FrameLayout {

    public interface OnPerformClickListener {
        void onBackClick();
    }

    public interface OnTitleClickListener {
        void onPerformClick();
    }

    private final TextView titleView;
    private final TextView backView;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 15 dp of padding and a 48 dp minimum height, for example 45 px and 144 px at density 3.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        int fingerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(fingerHeight);
        backView = new TextView(context);
        backView.setMinHeight(fingerHeight);
        backView.setText("返回");
        backView.setTextSize(15);
        ThemeUtils.setSkinAttr(backView, "COLOR_PAGE_TEXT");
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setPadding(pad, 0, pad, 0);
        // MATCH_PARENT height makes the whole bar height the back button's tap area.
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        ThemeUtils.setSkinAttr(titleView, "COLOR_PAGE_TEXT");
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnPerformClickListener(final OnPerformClickListener listener) {
        // A null listener clears the click listener, so a tap on back then does nothing.
        backView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
    }

    public void setOnPerformClickListener(final OnTitleClickListener listener) {
        // Same back view and same null handling as the other overload; only the callback method
        // called differs.
        backView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPerformClick();
            }
        });
    }
}
