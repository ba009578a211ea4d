package com.evrovan.toptennews.newsitem.ui;

import android.content.Context;
import android.widget.ImageView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;

/**
 * Ranked row: a rank icon beside the wrapped row. The icon becomes the holder's cover image, which
 * TopItemStrategy fills with the rank.
 */
public class ListItemTopLayout extends ListItemLayout {

    public ListItemTopLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ListItemTopLayout wrap(ListItemLayout item) {
        ImageView rankView = new ImageView(getContext());
        rankView.setId(R.id.top_rank_image);
        addView(rankView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addItem(item, 1);
        LayoutParams params = (LayoutParams) item.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        Object holder = item.getTag(R.id.view_holder);
        if (holder instanceof BaseNewsItemView) {
            ((BaseNewsItemView) holder).coverImage = rankView;
        }
        return this;
    }
}
