package com.evrovan.toptennews.newsitem.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategy;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategyManager;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;

/**
 * The ad shown on a detail page, drawn as a detail commercial list item. A tap opens the ad like
 * a tap on it in a list would.
 */
public class DetailCommercialContainer extends FrameLayout {
    private OneNewsInfo commercialInfo;
    private View itemView;

    public DetailCommercialContainer(Context context) {
        super(context);
    }

    public DetailCommercialContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindCommercial(OneNewsInfo info) {
        commercialInfo = info;
        ItemStrategy strategy = ItemStrategyManager.getInstance()
                .getStrategy(DisplayType.DISPLAY_TYPE_TT_DETAIL_COMMERCIAL, DisplayMode.wrapper_none);
        if (itemView == null) {
            Activity activity = (Activity) getContext();
            itemView = strategy.createView(activity, info, DisplayMode.wrapper_none,
                    new NewsListAdapterHelper(activity, ListType.e_type_webview));
            // Marks the row for the click helper, which reads the ad from the row's tag.
            itemView.setTag(R.id.news_list_item_parent_view, true);
            addView(itemView);
        }
        itemView.setTag(R.id.news_list_item_tag_info, info);
        strategy.bindView(itemView, 0, info, null, true, DisplayMode.wrapper_none, null, null, null);
    }

    /** Same as bindCommercial; the video detail header calls it under this name. */
    public void setCommercialInfo(OneNewsInfo info) {
        bindCommercial(info);
    }

    public OneNewsInfo getCommercialInfo() {
        return commercialInfo;
    }
}
