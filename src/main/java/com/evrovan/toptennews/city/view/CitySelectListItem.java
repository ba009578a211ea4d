/*
 * City row view for CityListAdapter: a RelativeLayout that stores a selection flag reported by
 * isSelected and keeps the adapter handed to it in getView. Its onLayout always forwards true as
 * the changed flag to RelativeLayout.
 */
package com.evrovan.toptennews.city.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CitySelectListItem extends RelativeLayout {
    private boolean selected;
    private CityListAdapter adapter;

    public CitySelectListItem(Context context) {
        super(context);
    }

    public CitySelectListItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CitySelectListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public CitySelectListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAdapter(CityListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Only stores the flag; nothing here redraws the view.
     */
    public void setSelect(boolean select) {
        selected = select;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(true, l, t, r, b);
    }
}
