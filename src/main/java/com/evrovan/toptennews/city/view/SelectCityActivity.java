/*
 * Lets the user pick a city from a sectioned list. onCreate loads every city from CityDataSource
 * or CityCatalog into a CityListAdapter, sets the row click listener before attaching the adapter,
 * and builds a side index strip holding "#" and one letter per section. Touching or dragging on
 * the strip finds the letter under the finger and scrolls the list to that section's label, with
 * "#" going to the top. Tapping a city stores its name in the local category, sets result code 2
 * and closes with a slide animation; the back button and back arrow close with the same animation
 * without setting a result.
 */
package com.evrovan.toptennews.city.view;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.city.data.CityCatalog;
import com.evrovan.toptennews.city.data.CityDataSource;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.location.LocationManager;
import com.evrovan.toptennews.net.toutiaobase.ChannelManager;
import com.umeng.analytics.MobclickAgent;

public class SelectCityActivity extends AppCompatActivity {
    private boolean changed = false;
    private CityListAdapter adapter;
    private ListView listView;
    private LinearLayout indexer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
        // The source depends on whether the "本地" category is enabled; the count and getCityAt
        // calls below must use the same source so indexes stay in range.
        boolean isUseSampleCityDataSource = ChannelManager.getInstance().isCategoryEnabled("本地");

        // The located city becomes row 1 of the list, under the first fixed label.
        adapter = new CityListAdapter(LocationManager.getInstance(this).getCity(), this);
        int count = isUseSampleCityDataSource ? CityDataSource.getCount() : CityCatalog.getCount();
        CityCatalog.CityInfo cityInfo;
        for (int i = 0; i < count; i++) {
            if (isUseSampleCityDataSource) {
                cityInfo = CityDataSource.getCityAt(i);
            } else {
                cityInfo = CityCatalog.getCityAt(i);
            }
            adapter.addCity(cityInfo.getName(), cityInfo.getInitial(), cityInfo.isTop());
        }
        // Set before setAdapter because the adapter attaches this listener only when it inflates a
        // city row.
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryItem localCategory = LocalCityManager.getInstance().getCategory("本地");
                // The name is read back from the row's text, so it is exactly what the row
                // displays.
                TextView textView = (TextView) v.findViewById(R.id.txt);
                // If the category is missing or the row has no txt view, the tap is ignored and
                // the screen stays open.
                if (localCategory != null && textView != null) {
                    localCategory.setCityName(textView.getText().toString());
                    changed = true;
                    setResult(2);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });

        listView = (ListView) findViewById(R.id.city_list);
        listView.setAdapter(adapter);
        char[] sectionIndexes = adapter.getSectionIndexes();

        indexer = (LinearLayout) findViewById(R.id.city_list_indexer);
        TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout
                .city_list_index_item, null);
        // "#" has no section; scrollToSection maps it to position 0, the top of the list.
        text.setText("#");
        indexer.addView(text);
        // Strip children follow getSectionIndexes, so child i+1 holds the i-th initial in
        // ascending order.
        for (int i = 0; i < sectionIndexes.length; i++) {
            text = (TextView) LayoutInflater.from(this).inflate(R.layout.city_list_index_item, null);
            // Takes one char from the array at offset i.
            text.setText(sectionIndexes, i, 1);
            indexer.addView(text);
        }
        indexer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // Returning true on ACTION_DOWN makes the strip receive the later MOVE events of
                // the same gesture; MOVE returns false but still scrolls. Coordinates are rounded
                // to the nearest pixel.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        handled = true;
                        // fall through
                    case MotionEvent.ACTION_MOVE:
                        scrollToSection((int) (event.getX() + 0.5f), (int) (event.getY() + 0.5f));
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });

        findViewById(R.id.select_city_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_city, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Child hit rects are in the parent's coordinates, the same space as the strip's touch events,
     * so the point is tested directly. Returns the first child containing it, or null when the
     * finger is outside every child.
     */
    protected View findChildAt(ViewGroup parent, int x, int y) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect r = new Rect();
            child.getHitRect(r);
            if (r.contains(x, y)) {
                return child;
            }
        }

        return null;
    }

    /**
     * Example: touching B with 1 top city, A holding 2 cities and B holding 1 gives position 7,
     * and the list scrolls so label B sits at the top edge.
     */
    protected void scrollToSection(int x, int y) {
        TextView v = (TextView) findChildAt(indexer, x, y);
        if (v != null) {
            CharSequence text = v.getText();
            // Each strip child holds exactly one character, set in onCreate.
            assert text.length() == 1;
            int position;
            if (text.charAt(0) == '#') {
                position = 0;
            } else {
                position = adapter.getPositionForSection(text.charAt(0));
            }
            // Smooth scrolling over 100 ms needs API 11; older versions jump with setSelection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                listView.smoothScrollToPositionFromTop(position, 0, 100);
            } else {
                listView.setSelection(position);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back handling has begun finishing the activity, so the exit uses the
        // slide animation instead of the default one.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
