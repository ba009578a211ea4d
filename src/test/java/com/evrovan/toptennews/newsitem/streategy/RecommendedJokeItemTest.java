/*
 * Checks two joke row strategies against a themed Robolectric activity. The recommended joke shows
 * its brief as a preview until a detail page for that joke's URL is opened. The plain joke item
 * lays its pictures out one per grid cell. Each test builds a row with createView, fills it with
 * bindView, and then reads child views by id. setUp starts SoLoader, Fresco and CommonUtils before
 * any row is inflated, and tearDown shuts Fresco and SoLoader down again.
 */
package com.evrovan.toptennews.newsitem.streategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Joke rows: the picture grid, and the recommended joke's preview that folds once read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecommendedJokeItemTest {
    private Activity activity;

    @Before
    public void setUp() {
        // SoLoader goes into test mode before Fresco.initialize, because Fresco loads its native
        // code through SoLoader; tearDown reverses both in the opposite order.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        CommonUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied before any row is inflated, so views built from this activity
        // resolve their attributes from AppTheme.
        activity.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    /**
     * Builds a recommended-joke item with no images. Its url is what the fold state is matched on,
     * and its brief is the preview text.
     */
    private static PictureNewsInfo joke(String url, String brief) {
        PictureNewsInfo info = new PictureNewsInfo();
        info.title = "Joke";
        info.url = url;
        info.brief = brief;
        info.displayType = DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE;
        return info;
    }

    /**
     * Binds at position 0 with the same wrapper_none mode the row was created with, and hands back
     * the row so a caller can look up its children.
     */
    private static View bind(RecommendedJokeItem item, View row, OneNewsInfo info) {
        item.bindView(row, 0, info, null, true, DisplayMode.wrapper_none, null, null, null);
        return row;
    }

    @Test
    public void previewShowsUntilTheDetailIsOpenedAndStaysFoldedOnRebind() {
        RecommendedJokeItem item = new RecommendedJokeItem();
        PictureNewsInfo first = joke("http://127.0.0.1/joke/1", "A long joke");
        View row = item.createView(activity, first, DisplayMode.wrapper_none, null);
        bind(item, row, first);
        TextView content = (TextView) row.findViewById(R.id.joke_content);
        assertEquals("A long joke", content.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_more_joke).getVisibility());
        // no pictures: the grid is hidden
        assertEquals(View.GONE, row.findViewById(R.id.joke_pics).getVisibility());

        // The item keeps its fold listener as a tag on the row, so the test can report an opened
        // detail directly without opening a page.
        RecommendedJokeItem.JokeMoreStateListener listener =
                (RecommendedJokeItem.JokeMoreStateListener) row.getTag(R.id.joke_rcmd_more_state_listener);
        assertNotNull(listener);
        // A detail opened for a different URL leaves this row's preview alone; only a matching URL
        // folds it.
        listener.onDetailOpened("http://127.0.0.1/joke/other");
        assertEquals(View.VISIBLE, content.getVisibility());
        listener.onDetailOpened(first.url);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.view_more_joke).getVisibility());

        // a recycled row shows another joke's preview, and folds again for the read one
        PictureNewsInfo second = joke("http://127.0.0.1/joke/2", "Another");
        // Rebinding the same recycled row to an unread joke shows the preview again, so the folded
        // state goes with the URL and not with the row.
        bind(item, row, second);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Binding the first joke again folds the preview, because its read state is still
        // remembered from the earlier onDetailOpened call.
        bind(item, row, first);
        assertEquals(View.GONE, content.getVisibility());
        // without a brief there is nothing to preview
        bind(item, row, joke("http://127.0.0.1/joke/3", ""));
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void jokePicturesFillOneCellEach() {
        JokeItem item = new JokeItem();
        // The brief is left empty because this test only looks at the picture grid.
        PictureNewsInfo info = joke("http://127.0.0.1/joke/4", "");
        info.displayType = DisplayType.DISPLAY_TYPE_JOKE;
        info.addImage("http://127.0.0.1/a.jpg", "http://127.0.0.1/a.jpg", 100, 100, PictureNewsInfo.PicType.PIC_NORMAL);
        info.addImage("http://127.0.0.1/b.jpg", "http://127.0.0.1/b.jpg", 100, 100, PictureNewsInfo.PicType.PIC_NORMAL);
        View row = item.createView(activity, info, DisplayMode.wrapper_none, null);
        item.bindView(row, 0, info, null, true, DisplayMode.wrapper_none, null, null, null);
        JokePicsViewGroup grid = (JokePicsViewGroup) row.findViewById(R.id.joke_pics);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid always holds MAX_PICS cells. With two images, cell 1 is filled and shown and
        // cell 2 is hidden, which also needs MAX_PICS to be at least 3.
        assertEquals(JokeItem.MAX_PICS, grid.getChildCount());
        assertEquals(View.VISIBLE, grid.getChildAt(1).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).getVisibility());
    }
}
