/*
 * Exercises the two gesture layouts around the news list without inflating any XML.
 * NewsRefreshLayout is driven by autoRefresh and by synthetic touch events on a measured layout.
 * The header's state is read from the height of its text view, and RefreshListener callbacks are
 * recorded in calls. NewsLoadLayout is wired up by hand around a NewsListView and an ArrayAdapter.
 * Footer clicks then show the load-more cycle of loading, retry after failure, back to top when
 * nothing more came, and reset. Pending work posted by the layouts only runs when a test idles the
 * main looper.
 */
package com.evrovan.toptennews.newslist.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrovan.toptenlite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pull-to-refresh and load-more around the news list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsRefreshLoadLayoutTest {
    private Application app;
    /**
     * Callbacks from both layouts are appended here in order, so assertions compare whole
     * sequences.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The content child is 100 by 100 and clickable, and the listener records onRefresh and
     * onRefreshFinished as "refresh" and "finished".
     */
    private NewsRefreshLayout refreshLayout() {
        NewsRefreshLayout layout = new NewsRefreshLayout(app);
        View content = new View(app);
        content.setClickable(true);
        layout.addView(content, new NewsRefreshLayout.LayoutParams(100, 100));
        layout.setOnRefreshListener(new NewsRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onRefreshFinished() {
                calls.add("finished");
            }
        });
        return layout;
    }

    /**
     * The header's open state is read from the height in its text view's layout params, where 0
     * means closed.
     */
    private static int headerHeight(NewsRefreshLayout layout) {
        return layout.findViewById(R.id.refresh_header_text).getLayoutParams().height;
    }

    /**
     * Sends one touch event at x = 10 with the given y and no meta state, and recycles the event
     * after dispatch.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void autoRefreshRunsOnceAndTheTipClosesTheHeaderLater() {
        NewsRefreshLayout layout = refreshLayout();
        // onRefresh fires inside autoRefresh; onRefreshFinished only comes once the looper runs
        // the posted work.
        assertTrue(layout.autoRefresh(false));
        assertEquals(Arrays.asList("refresh"), calls);
        shadowOf(Looper.getMainLooper()).idle();
        // the request starts once the header has settled
        assertEquals(Arrays.asList("refresh", "finished"), calls);
        assertTrue(layout.isRefreshing());
        // A refresh already in progress makes another autoRefresh return false without calling the
        // listener again.
        assertFalse(layout.autoRefresh(false));

        // finishRefresh ends the refresh but keeps the header open to show the tip text until
        // TIP_MILLIS have passed on the looper.
        layout.finishRefresh("3 new stories");
        assertFalse(layout.isRefreshing());
        assertEquals("3 new stories", ((TextView) layout.findViewById(R.id.refresh_header_text)).getText().toString());
        assertTrue(headerHeight(layout) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewsRefreshLayout.TIP_MILLIS));
        assertEquals(0, headerHeight(layout));

        // With refresh turned off, autoRefresh refuses and returns false.
        layout.setRefreshEnabled(false);
        assertFalse(layout.autoRefresh(false));
    }

    @Test
    public void aLongPullRefreshesAndAShortOneDoesNot() {
        NewsRefreshLayout layout = refreshLayout();
        // The layout is measured and laid out at 100 by 300 so that touch moves have real bounds
        // to pull within.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 300);
        // The first gesture pulls down 40 and eases back to 30 before release; that is too short,
        // so nothing is called and the header closes.
        touch(layout, MotionEvent.ACTION_DOWN, 0);
        touch(layout, MotionEvent.ACTION_MOVE, 40);
        touch(layout, MotionEvent.ACTION_MOVE, 30);
        touch(layout, MotionEvent.ACTION_UP, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        assertEquals(0, headerHeight(layout));

        // The layout is laid out again before the second gesture, so the pull starts from a
        // settled layout.
        layout.layout(0, 0, 100, 300);
        touch(layout, MotionEvent.ACTION_DOWN, 0);
        touch(layout, MotionEvent.ACTION_MOVE, 40);
        // Pulling to y = 400 opens the header while the finger is still down, and releasing starts
        // the refresh.
        touch(layout, MotionEvent.ACTION_MOVE, 400);
        assertTrue(headerHeight(layout) > 0);
        touch(layout, MotionEvent.ACTION_UP, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("refresh", "finished"), calls);
        assertTrue(layout.isRefreshing());
    }

    /**
     * The list gets its news_listview id before onFinishInflate is called by hand, because the
     * layout is not inflated from XML. onDataSetChanged comes after setAdapter, so the footer's
     * visibility reflects the row count.
     */
    private NewsLoadLayout loadLayout(int rows) {
        NewsLoadLayout layout = new NewsLoadLayout(app);
        NewsListView list = new NewsListView(app);
        list.setId(R.id.news_listview);
        layout.addView(list);
        layout.onFinishInflate();
        String[] data = new String[rows];
        Arrays.fill(data, "row");
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, data));
        layout.onDataSetChanged();
        layout.setOnLoadMoreListener(new NewsLoadLayout.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                calls.add("more");
            }

            @Override
            public void onBackToTopRequested() {
                calls.add("top");
            }
        });
        return layout;
    }

    @Test
    public void footerLoadsMoreOnceAtATimeAndGoesBackToTopWhenNothingCame() {
        NewsLoadLayout layout = loadLayout(3);
        View footer = layout.findViewById(R.id.load_more_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // The second click lands while a load is running, so it is ignored and only one "more" is
        // recorded.
        footer.performClick();
        footer.performClick();
        assertEquals(Arrays.asList("more"), calls);
        assertTrue(layout.isLoadingMore());

        // a failed load offers a retry
        layout.finishLoadMore(false, true);
        assertFalse(layout.isLoadingMore());
        footer.performClick();
        assertEquals(Arrays.asList("more", "more"), calls);

        // After finishLoadMore(true, true), a click asks to go back to top instead of loading.
        layout.finishLoadMore(true, true); // finished, nothing more
        footer.performClick();
        assertEquals(Arrays.asList("more", "more", "top"), calls);

        // resetLoadMore brings back normal loading, so the next click records "more" again.
        layout.resetLoadMore();
        footer.performClick();
        assertEquals(Arrays.asList("more", "more", "top", "more"), calls);
    }

    @Test
    public void footerIsHiddenForAnEmptyListOrWhenLoadingIsOff() {
        // With zero rows there is nothing to load after, so the footer is GONE.
        NewsLoadLayout empty = loadLayout(0);
        assertEquals(View.GONE, empty.findViewById(R.id.load_more_footer).getVisibility());

        NewsLoadLayout off = loadLayout(2);
        // With loading turned off the footer is hidden, a click on it calls nothing, and
        // isLoadMoreEnabled reports false.
        off.setLoadEnabled(false);
        View footer = off.findViewById(R.id.load_more_footer);
        assertEquals(View.GONE, footer.getVisibility());
        footer.performClick();
        assertTrue(calls.isEmpty());
        assertFalse(off.isLoadMoreEnabled());
    }
}
