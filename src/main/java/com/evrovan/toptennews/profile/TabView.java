/*
 * Two-tab header, favourite and history, inflated from layout_tab into this LinearLayout. Tapping
 * a tab name only reports 0 or 1 to the listener set through setTabItemListListener; it does not
 * restyle anything. The caller shows a selection by calling setSelectedTab, which sets the text
 * colours and underline visibility for the chosen tab.
 */
package com.evrovan.toptennews.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptenlite.R;

public class TabView extends LinearLayout {
    /**
     * Receives 0 for the favourite tab and 1 for the history tab.
     */
    interface TabItemListener {
        public void onTabClick(int tabId);
    }
    private TextView tabNameFav;
    private ImageView tabLineFav;
    private TextView tabNameHis;
    private ImageView tabLineHis;
    private Context mContext;
    private TabItemListener tabItemListener;

    public void setTabItemListListener(TabItemListener listener) {
        this.tabItemListener = listener;
    }

    public TabView(Context context) {
        super(context);
        initView(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

        // Inflates into this view, so the lookups below search the inflated children.
        inflate(context, R.layout.layout_tab, this);
        tabNameFav = (TextView) findViewById(R.id.tab_name_fav);
        tabLineFav = (ImageView) findViewById(R.id.tab_line_fav);
        tabNameHis = (TextView) findViewById(R.id.tab_name_his);
        tabLineHis = (ImageView) findViewById(R.id.tab_line_his);
        tabNameFav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the tap only. The highlight changes when the caller calls
                // setSelectedTab.
                tabItemListener.onTabClick(0);
            }
        });
        tabNameHis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tabItemListener.onTabClick(1);
            }
        });
    }

    public void setSelectedTab(int tab) {
        // tab: 0 -> favourite, any other value -> history
        if (tab == 0) {
            selectFavTab();
        } else {
            selectHisTab();
        }
    }

    private void selectFavTab() {
        // The chosen tab gets the highlight colour and the other gets the grey colour.
        // selectHisTab mirrors this.
        tabNameFav.setTextColor(mContext.getResources().getColor(R.color.color_ff5455));
        tabNameHis.setTextColor(mContext.getResources().getColor(R.color.color_9a9a9a));
        tabLineFav.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE, so the hidden underline still takes up space and the layout
        // does not shift.
        tabLineHis.setVisibility(INVISIBLE);
    }

    private void selectHisTab() {
        tabNameHis.setTextColor(mContext.getResources().getColor(R.color.color_ff5455));
        tabNameFav.setTextColor(mContext.getResources().getColor(R.color.color_9a9a9a));
        tabLineFav.setVisibility(INVISIBLE);
        tabLineHis.setVisibility(VISIBLE);
    }
}
