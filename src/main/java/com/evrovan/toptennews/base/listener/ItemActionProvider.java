/*
 * Supplies the up, down and more click listeners and the ApproveView check callback for an item.
 */
package com.evrovan.toptennews.base.listener;

import android.view.View;

import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;

public interface ItemActionProvider {
    View.OnClickListener getUpClickListener();
    View.OnClickListener getDownClickListener();
    View.OnClickListener getMoreClickListener();
    ApproveView.ApproveCheckedListener getApproveCallback();
}
