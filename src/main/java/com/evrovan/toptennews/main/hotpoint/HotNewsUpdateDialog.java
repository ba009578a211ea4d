/*
 * Shows a centred confirm/cancel dialog about a hot-news update and hands the user's choice to an
 * UpdateListener. The caller sets the title, the listener and the OneNewsInfo to pass on before
 * showing it. Cancel only passes the dialog to the listener and leaves dismissing it to the
 * listener. Confirm dismisses the dialog first and then passes the stored news item on.
 */
package com.evrovan.toptennews.main.hotpoint;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.utils.CommonUtils;

public class HotNewsUpdateDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    public UpdateListener listener;
    public TextView titleView;
    public OneNewsInfo newsInfo;

    public HotNewsUpdateDialog(Context context) {
        // Without a theme argument the full-screen dialog style is used.
        this(context, R.style.FullScreenDialog);
    }

    public HotNewsUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);

        View dialogLayout = View.inflate(context, R.layout.dialog_hot_update, null);
        setContentView(dialogLayout);

        titleView = (TextView) dialogLayout.findViewById(R.id.tv_dialog_title);
        View hot_cancel = dialogLayout.findViewById(R.id.hot_cancle);
        hot_cancel.setOnClickListener(this);
        View hot_comfirm = dialogLayout.findViewById(R.id.hot_comfirm);
        hot_comfirm.setOnClickListener(this);

        // Tapping outside the content cancels the dialog without reaching either listener method.
        setCanceledOnTouchOutside(true);
        dialogLayout.setFocusable(true);

        WindowManager.LayoutParams windowAttr = getWindow().getAttributes();
        windowAttr.gravity = Gravity.CENTER;
        // The width leaves a 90dp margin in total; on a 1080px screen at density 3 that is 1080 -
        // 270 = 810px.
        windowAttr.width = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 90f);
        getWindow().setAttributes(windowAttr);
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setNewsInfo(OneNewsInfo newsInfo){
        this.newsInfo = newsInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_cancle:
                // With no listener set, neither button does anything, and the cancel button does
                // not even close the dialog.
                if (listener != null) {
                    listener.onCancel2(this);
                }
                break;
            case R.id.hot_comfirm:
                if (listener != null) {
                    // isShowing is checked first so dismiss is only called on a visible dialog;
                    // newsInfo is null here unless setNewsInfo was called.
                    if (this.isShowing()) {
                        this.dismiss();
                    }
                    listener.onConfirm(newsInfo);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public interface UpdateListener {
        void onConfirm(OneNewsInfo newsInfo);

        void onCancel2(Dialog dialog);
    }
}
