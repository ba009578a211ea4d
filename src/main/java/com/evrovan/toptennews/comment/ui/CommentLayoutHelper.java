package com.evrovan.toptennews.comment.ui;

import android.view.ViewGroup;

import com.evrovan.toptenlite.R;

/**
 * Padding of a comment row: rows in the article's own list keep the list padding on the right,
 * rows of the reply screen run to the edge.
 */
public class CommentLayoutHelper {
    public static void adjustPadding(ViewGroup layoutRoot, boolean padRight) {
        int right = padRight
                ? layoutRoot.getResources().getDimensionPixelSize(R.dimen.comment_list_item_padding) : 0;
        layoutRoot.setPadding(layoutRoot.getPaddingLeft(), layoutRoot.getPaddingTop(), right,
                layoutRoot.getPaddingBottom());
    }
}
