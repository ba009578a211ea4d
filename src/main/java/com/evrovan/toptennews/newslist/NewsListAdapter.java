/*
 * ListView adapter that hands counts, items, view types and row views to an ItemSource and tags
 * each returned row with its position. setDataSource must be called before the list queries the
 * adapter, since every method reads dataSource.
 */
package com.evrovan.toptennews.newslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class NewsListAdapter extends BaseAdapter {

    /**
     * Supplier of list contents; the rows it returns from getItemView are tagged by getView before
     * use.
     */
    public interface ItemSource {
        OneNewsInfo getNewsInfoAt(int position);

        int getItemViewTypeAt(int position);

        int getItemTotal();

        int getViewTypeTotal();

        View getItemView(OneNewsInfo info, View convertView, int position);
    }

    private ItemSource dataSource;

    public void setDataSource(ItemSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Object getItem(int position) {
        return getNewsInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the data shifts.
        return position;
    }

    @Override
    public int getCount() {
        return this.dataSource.getItemTotal();
    }

    public OneNewsInfo getNewsInfo(int position) {
        return this.dataSource.getNewsInfoAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type the answer is 0 without asking the source, keeping it within the
        // 0..count-1 range ListView requires.
        return getViewTypeCount() == 1 ? 0 : dataSource.getItemViewTypeAt(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return dataSource.getViewTypeTotal();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OneNewsInfo info = getNewsInfo(i);
        View itemView = dataSource.getItemView(info, view, i);

        // The position tag lets row-level handlers such as UnlikeHandler tell which row a view
        // belongs to.
        itemView.setTag(R.id.news_list_item_position, Integer.valueOf(i));
        itemView.setTag(R.id.news_list_item_parent_view, Boolean.valueOf(true));

        return itemView;
    }
}
