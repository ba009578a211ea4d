package com.evrovan.toptennews.newsitem.ui;

import android.content.Context;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.view.AdItemView;

/**
 * Ad row with an action: the wrapped row above an AdItemView (name, action button, progress),
 * kept under the R.id.item_wrapper_ad tag for AdActionWrapper.
 */
public class ListItemAdLayout extends ListItemLayout {

    public ListItemAdLayout(Context context) {
        super(context);
    }

    public void setItemLayout(ListItemLayout item) {
        addItem(item, 0);
        AdItemView adItemView = new AdItemView(getContext());
        addView(adItemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setTag(R.id.item_wrapper_ad, adItemView);
    }
}
