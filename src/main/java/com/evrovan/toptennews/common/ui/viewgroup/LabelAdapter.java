/*
 * Gives a list-type view one TextView per string in the list passed in, either inflated from the
 * item layout or reused from a recycled view. Each view's click reports its label to the listener.
 * The listener is read when the tap happens, so setOnLabelClickListener also reaches views that
 * already exist.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text label per string, each from the given item layout (a TextView); a tap reports the
 * label's text.
 */
public class LabelAdapter extends BaseAdapter {

    public interface OnLabelClickListener {
        void onClick(String label);
    }

    private final Context context;
    private final List<String> labels;
    private final int itemLayoutId;
    private OnLabelClickListener onLabelClickListener;

    public LabelAdapter(Context context, List<String> labels, int itemLayoutId, OnLabelClickListener listener) {
        this.context = context;
        this.labels = labels;
        this.itemLayoutId = itemLayoutId;
        this.onLabelClickListener = listener;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such check, so it is only safe for positions
        // below this count.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the item layout's root to be a TextView; a recycled convertView is reused
        // as it is, with only its text and click listener replaced.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
        final String label = getItem(position);
        view.setText(label);
        // A new listener is set on every call and replaces the one a recycled view carried, so a
        // tap reports the label now shown, not the one the view was first made for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onClick(label);
                }
            }
        });
        return view;
    }
}
