/*
 * Hosts two embedded activities, the favourites list and the read history, as pages of a
 * ViewPager, with a tab strip and an edit toggle for favourites. A LocalActivityManager owned by
 * this screen starts both activities and hands their window decor views to ViewListAdapter as
 * fixed pages; it is created from the saved state and destroyed in onDestroy. Tab clicks move the
 * pager. Page changes update the tab, the edit button and post tab events on the default EventBus.
 */
package com.evrovan.toptennews.profile;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.favnews.FavNewsActivity;
import com.evrovan.toptennews.model.FavEditEvent;
import com.evrovan.toptennews.model.HistoryTabEvent;
import com.evrovan.toptennews.model.NewsTabEvent;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.readhistory.ReadHistoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavAndHistoryActivity extends DetailActivity {
    private View rootView;

    private View editButton;
    private TabView tabView;
    private ViewPager viewPager;
    private LocalActivityManager localActivityManager;

    /**
     * One event instance is reused for every toggle; only its editing flag changes between posts.
     */
    private FavEditEvent favEditEvent;
    /**
     * Page to show first: 0 for favourites or 1 for history, set by parseTabIndex.
     */
    private int index;

    /**
     * Reused instances, posted on each page change to tell subscribers which page is now showing.
     */
    private NewsTabEvent newsTabEvent;
    private HistoryTabEvent historyTabEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_fav_and_his, null);
        setContentView(rootView);
        favEditEvent = new FavEditEvent(false);
        newsTabEvent = new NewsTabEvent();
        historyTabEvent = new HistoryTabEvent();
        // The index must be parsed before updateTabState, and initViews must run first so the tab
        // view, pager and edit button exist.
        parseTabIndex();
        initViews(savedInstanceState);

        updateTabState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The embedded favourites and history activities end with this screen.
        localActivityManager.dispatchDestroy(isFinishing());
    }

    private void updateTabState() {
        tabView.setSelectedTab(index);
        viewPager.setCurrentItem(index);
        // On the favourites page the edit button shows only when the favourites category has at
        // least one entry; on the history page it is always hidden.
        int count = NewsDataManager.getInstance().getCategoryCount("__收藏__");
        if (index == 1) {
            editButton.setVisibility(View.INVISIBLE);
        } else {
            editButton.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        tabView = (TabView) findViewById(R.id.tab_view);
        tabView.setTabItemListListener(new TabView.TabItemListener() {
            @Override
            public void onTabClick(int index) {
                if (index == 0) {
                    viewPager.setCurrentItem(0);
                } else if (index == 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        editButton = findViewById(R.id.fav_edit);
        editButton.setClickable(true);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView)v;
                // The button's own text holds the edit state. 编辑 switches to 完成 with editing on,
                // and any other text switches back to 编辑 with editing off.
                if (tv.getText().toString().equals("编辑")) {
                    tv.setText("完成");
                    favEditEvent.editing = true;
                } else {
                    tv.setText("编辑");
                    favEditEvent.editing = false;
                }
                EventBus.getDefault().post(favEditEvent);
            }
        });

        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavAndHistoryActivity.this.finish();
                FavAndHistoryActivity.this.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // true selects single-activity mode. dispatchCreate must run before setupPages starts the
        // embedded activities so the manager can restore them from savedInstanceState.
        localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(savedInstanceState);

        setupPages();
    }

    private void parseTabIndex() {
        Intent intent = getIntent();
        // A missing extra defaults to 10, which selects page 0; any other value, e.g. tab_index 0
        // or 1, selects page 1.
        int tabIndex = intent.getIntExtra("tab_index", 10);
        index = tabIndex == 10 ? 0 : 1;
    }

    private void setupPages() {
        List<View> pages = new ArrayList<>();

        Intent newsIntent = new Intent(this, FavNewsActivity.class);
        // The string ids passed here are the keys the manager tracks each embedded activity by.
        Window newsWindow = localActivityManager.startActivity("FavNewsActivity", newsIntent);
        View newsView = newsWindow.getDecorView();
        // When the decor view has more than one child, its second child is hidden inside the page;
        // decor views with a single child are added untouched.
        if (newsView instanceof ViewGroup && ((ViewGroup)newsView).getChildCount() > 1) {
            ((ViewGroup)newsView).getChildAt(1).setVisibility(View.INVISIBLE);
        }
        pages.add(newsView);

        Intent history = new Intent(this, ReadHistoryActivity.class);
        Window historyWindow = localActivityManager.startActivity("ReadHistoryActivity", history);
        View historyView = historyWindow.getDecorView();
        if (historyView instanceof ViewGroup && ((ViewGroup)historyView).getChildCount() > 1) {
            ((ViewGroup)historyView).getChildAt(1).setVisibility(View.INVISIBLE);
        }
        pages.add(historyView);

        ViewListAdapter adapter = new ViewListAdapter(pages);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                tabView.setSelectedTab(position);
                // Setting the current item to the already selected position leaves the pager where
                // it is. The rest mirrors updateTabState and also posts the matching tab event.
                viewPager.setCurrentItem(position);
                int count = NewsDataManager.getInstance().getCategoryCount("__收藏__");
                if (position == 1) {
                    editButton.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(historyTabEvent);
                } else {
                    editButton.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
                    EventBus.getDefault().post(newsTabEvent);
                }
            }
        });
    }

    public class ViewListAdapter extends PagerAdapter {
        private List<View> list;
        public ViewListAdapter(List<View> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are matched by identity because instantiateItem returns the very view it adds.
            return arg0 == arg1;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager viewPager = (ViewPager) container;
            // The views are built once in setupPages and only attached and detached here, so the
            // same view object returns each time a page is shown.
            View view = list.get(position);
            viewPager.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            ViewPager viewPager = (ViewPager) container;
            viewPager.removeView(list.get(position));// 删除页卡
        }
    }
}
