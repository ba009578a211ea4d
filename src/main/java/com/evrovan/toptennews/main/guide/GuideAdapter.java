/*
 * Backs the guide grid with one flat ItemInfo list in which type 0 entries are topic headers and
 * type 1 entries are selectable labels. The view type picks both the inflated layout and which
 * GuideHolder field is set. Clicking a label flips its selected flag in place, rebinds that row
 * and notifies the OnSelectionChangedListener. Selection state lives on the ItemInfo objects
 * themselves, so getSelectedItems returns the whole list and callers filter on selected.
 */
package com.evrovan.toptennews.main.guide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.utils.CollectionUtils;

import java.util.ArrayList;

public class GuideAdapter extends RecyclerView.Adapter {

    /**
     * The constructor and updateItems replace this reference rather than copying; the adapter then
     * mutates the selected flags of whatever list it holds.
     */
    public ArrayList<com.evrovan.toptennews.main.ItemInfo> items = new ArrayList<>();
    public OnSelectionChangedListener selectionListener;
    private Context mContext;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((GuideHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public GuideAdapter(Context context, ArrayList<com.evrovan.toptennews.main.ItemInfo> guideItems) {
        mContext = context;
        items = guideItems;
    }

    public void updateItems(ArrayList<com.evrovan.toptennews.main.ItemInfo> items) {
        // Null, empty or short lists are ignored and the current items stay. A list of four or
        // more items replaces the old one and redraws everything.
        if (CollectionUtils.isNotEmpty(items) && items.size() > 3) {
            this.items = items;
            this.notifyDataSetChanged();
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    public GuideHolder createHolder(ViewGroup viewGroup, int type) {
        GuideHolder holder;
        // Any type other than 0 gets the label layout.
        if (type == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_guide_title_item, null, false);
            holder = new GuideHolder(view, 0);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_guide_sub_item, null, false);
            holder = new GuideHolder(view, 1);
        }

        return holder;
    }

    public void bindHolder(GuideHolder viewHolder, int i) {
        // The holder's type comes from getItemViewType, which reads items.get(i).type, so the
        // branch matches the item at this position.
        if (viewHolder.type == 0) {
            viewHolder.titleView.setText(items.get(i).name);
        } else {
            viewHolder.contentView.setText(items.get(i).name);
            // Selected and unselected labels each set both background and text colour, so a
            // recycled view never keeps the other state's look.
            if (items.get(i).selected) {
                viewHolder.contentView.setBackgroundResource(R.drawable.guide_item_bg_select);
                viewHolder.contentView.setTextColor(mContext.getResources().getColor(R.color.color_e83a3c));
            } else {
                viewHolder.contentView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                viewHolder.contentView.setBackgroundResource(R.drawable.guide_item_bg_default);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // GuideActivity's span lookup reads this same value to decide between full width and a
        // single cell.
        return items.get(position).type;
    }

    public class GuideHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int type;
        TextView titleView;
        TextView contentView;

        public GuideHolder(View itemView, int type) {
            super(itemView);
            // The whole item view listens for clicks; header clicks reach onClick but are filtered
            // out there.
            itemView.setOnClickListener(this);
            this.type = type;
            if (type == 0) {
                titleView = (TextView) itemView.findViewById(R.id.item_title_text_view);
                titleView.getPaint().setFakeBoldText(true);
            } else {
                contentView = (TextView) itemView.findViewById(R.id.item_content_text_view);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Only label rows toggle, and NO_POSITION (the holder is no longer bound to a valid
            // position) is skipped so items.get is never called with -1.
            if (type == 1 && position != RecyclerView.NO_POSITION) {
                setItemSelected(position, !items.get(position).selected);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        }
    }

    private void setItemSelected(int i, boolean selected) {
        items.get(i).selected = selected;
        // Rebinds just this row so the selection colours update.
        notifyItemChanged(i);
    }

    public ArrayList<com.evrovan.toptennews.main.ItemInfo> getSelectedItems() {
        // Returns every item, headers included; GuideDataManager.buildSelectedString picks out the
        // selected ones.
        return items;
    }
}
