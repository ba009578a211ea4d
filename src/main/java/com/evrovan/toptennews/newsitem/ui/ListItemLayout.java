package com.evrovan.toptennews.newsitem.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evrovan.toptenlite.R;

/**
 * Root view of a news row. The row layouts use it as their root, and the fav, ad and top wrappers
 * extend it, so a wrapped row can be wrapped again.
 */
public class ListItemLayout extends LinearLayout {

    public ListItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the wrapped row and takes over its holder tag, so strategies binding the wrapper find
     * the same holder as on the row itself.
     */
    protected void addItem(ListItemLayout item, int index) {
        addView(item, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setTag(R.id.view_holder, item.getTag(R.id.view_holder));
    }
}
