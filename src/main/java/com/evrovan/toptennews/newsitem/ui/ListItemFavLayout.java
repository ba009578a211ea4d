package com.evrovan.toptennews.newsitem.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.toptenlite.R;

/**
 * Favourites row: the wrapped row with a delete image beside it for batch removal. The image is
 * kept under the R.id.del_news_image tag, where FavWrapper looks for it.
 */
public class ListItemFavLayout extends ListItemLayout {

    public ListItemFavLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setItemLayout(ListItemLayout item, View.OnClickListener deleteListener) {
        addItem(item, 0);
        LayoutParams params = (LayoutParams) item.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        ImageView delImage = new ImageView(getContext());
        delImage.setId(R.id.del_news_image);
        delImage.setImageResource(R.drawable.fav_delete);
        delImage.setVisibility(INVISIBLE);
        delImage.setOnClickListener(deleteListener);
        addView(delImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTag(R.id.del_news_image, delImage);
    }
}
