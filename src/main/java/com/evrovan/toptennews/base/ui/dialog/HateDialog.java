/*
 * Configured through chained setters that store the reasons, callback, anchor and source and
 * return this, all before show. Each show rebuilds the panel from the current settings and drops
 * earlier ticks. It adds one check box per reason and one for a non-empty source with the "来源: "
 * prefix, then places the window under the anchor. Confirm passes a copy of the ticked labels, in
 * the order they were ticked, as the first argument of the callback's onShareImages, with two
 * empty strings after it.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evrovan.toptennews.base.listener.ShareCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * "不感兴趣" panel for a list item, shown by the item's ban button: the item's ban reasons
 * and its source to tick. Confirm hands the ticked ones to the ban callback.
 */
public class HateDialog extends PanelDialog {
    /**
     * A ticked source reaches the callback as this prefix followed by the source text, so the
     * receiver has to strip the prefix to get the source back.
     */
    static final String SOURCE_PREFIX = "来源: ";

    private List<String> banReasons;
    private ShareCallback banCallback;
    private View anchorView;
    private String source;
    /**
     * Ticked labels in the order they were ticked; show clears them.
     */
    private final List<String> selected = new ArrayList<>();

    public HateDialog(Context context) {
        super(context);
    }

    public HateDialog setBanReasons(List<String> reasons) {
        banReasons = reasons;
        return this;
    }

    public HateDialog setBanCallback(ShareCallback callback) {
        banCallback = callback;
        return this;
    }

    public HateDialog setAnchorView(View anchor) {
        anchorView = anchor;
        return this;
    }

    public HateDialog setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    public void show() {
        // Rebuilding from empty keeps a second show from appending duplicate rows next to those of
        // the first.
        panel.removeAllViews();
        selected.clear();
        addTitle("不感兴趣");
        List<String> options = new ArrayList<>();
        if (banReasons != null) {
            options.addAll(banReasons);
        }
        // A null or empty source adds no row. With no reasons and no source, the panel holds only
        // the title and confirm.
        if (source != null && !source.isEmpty()) {
            options.add(SOURCE_PREFIX + source);
        }
        for (final String option : options) {
            addCheck(option, false, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selected.add(option);
                    } else {
                        // remove(Object) drops the first equal string, so two reasons with the
                        // same label share their entries in the list.
                        selected.remove(option);
                    }
                }
            });
        }
        LinearLayout row = addButtonRow();
        addButton(row, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (banCallback != null) {
                    // The callback gets a copy, so ticks made later, or the clear in the next
                    // show, do not change the list it holds.
                    banCallback.onShareImages(new ArrayList<>(selected), "", "");
                }
            }
        });
        // The window attributes are set before super.show, so the panel appears already in place.
        placeNearAnchor();
        super.show();
    }

    /** Puts the panel just under the anchor. */
    private void placeNearAnchor() {
        if (anchorView == null || getWindow() == null) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // The panel's top goes at the anchor's bottom edge. For example, an anchor whose top is at
        // screen y 400 and that is 60 tall gives y = 460 under TOP gravity.
        params.y = location[1] + anchorView.getHeight();
        getWindow().setAttributes(params);
    }
}
