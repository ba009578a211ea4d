/*
 * Label row for the article header that rebuilds its LabelAdapter only when the label list really
 * changes. setLabels compares the new list with the stored one item by item. A different list is
 * stored and gets a new adapter, while an equal one keeps the current adapter and only swaps in
 * the new click listener. Rebinding the header with the same labels therefore installs no new
 * adapter.
 */
package com.evrovan.toptennews.detail.comment;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.viewgroup.LabelAdapter;
import com.evrovan.toptennews.common.ui.viewgroup.LinedLayout;
import com.evrovan.toptennews.utils.StringUtils;

import java.util.List;

public class SearchLabelLayout extends LinedLayout {

    private List<String> labels;

    public SearchLabelLayout(Context context) {
        super(context);
    }

    public SearchLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLabels(List<String> newLabels, LabelAdapter.OnLabelClickListener labelClickListener) {
        if (!isSameLabels(newLabels)) {
            this.labels = newLabels;
            setAdapter(new LabelAdapter(getContext(), labels, R.layout.search_label_item_layout, labelClickListener));
        } else {
            if (mAdapter != null && mAdapter instanceof LabelAdapter) {
                LabelAdapter labelAdapter = (LabelAdapter) mAdapter;
                labelAdapter.setOnLabelClickListener(labelClickListener);
            }
        }
    }

    /**
     * Two nulls count as equal and one null as different; otherwise the sizes must match and each
     * pair must pass StringUtils.isEqual. Example: [a, b] against [a, c] fails at index 1.
     */
    private boolean isSameLabels(List<String> newLabels) {
        boolean rtn = false;
        if (labels == null && newLabels == null) {
            rtn = true;
        } else if ((labels == null && newLabels != null) || (labels != null && newLabels == null)) {
            rtn = false;
        } else {
            if (labels.size() != newLabels.size()) {
                rtn = false;
            } else {
                for (int i = 0; i < labels.size(); i++) {
                    if (!StringUtils.isEqual(labels.get(i), newLabels.get(i))) {
                        return false;
                    }
                }
                rtn = true;
            }
        }
        return rtn;
    }

}
