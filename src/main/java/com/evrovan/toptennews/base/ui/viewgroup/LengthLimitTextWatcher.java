package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.text.Editable;
import android.widget.Toast;

import com.evrovan.toptennews.common.ui.toast.ToastUtils;

/**
 * Keeps an editor's text within limit characters: what goes past is cut off and a toast says
 * so.
 */
public class LengthLimitTextWatcher extends TextWatcherAdapter {
    private final Context context;
    private final int limit;

    public LengthLimitTextWatcher(Context context, int limit) {
        this.context = context;
        this.limit = limit;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > limit) {
            s.delete(limit, s.length());
            ToastUtils.makeText(context, "最多输入" + limit + "个字", Toast.LENGTH_SHORT).show();
        }
    }
}
