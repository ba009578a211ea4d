/*
 * Drives NewsListAdapter end to end. Items are put into the NewsDataManager singleton, either in a
 * category or as favourites. The adapter built for a list type then turns each item into a row
 * through getView. The tests check that the row's view-type tag matches the ItemStrategyManager
 * index for the item's display type and wrapper mode. They also check that holders and tags are
 * filled and that unliked, label and favourite items get their own layouts. A recycled row is only
 * rebound when its type matches and its holder is not showing the unlike cover. Clicks come back
 * through the provider's listener into the shared clicked list.
 */
package com.evrovan.toptennews.newslist.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategyManager;
import com.evrovan.toptennews.newsitem.ui.ListItemFavLayout;
import com.evrovan.toptennews.newsitem.ui.ListItemLayout;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.view.NewsListView;
import com.evrovan.toptennews.newslist.view.page.NewsListBasePage;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapter draws each news item with the row its display type and list ask for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsListAdapterTest {
    /**
     * Category name that the items are stored under and that the adapter is built for; it only
     * needs to match in both places.
     */
    private static final String CATEGORY = "测试";
    private Activity activity;
    /**
     * Records each view whose click reached the provider's listener, so tests can count clicks by
     * list size.
     */
    private final List<View> clicked = new ArrayList<>();

    /**
     * All three click getters return the same listener, so a click on any up, down or more control
     * adds one entry to clicked.
     */
    private final ItemActionProvider provider = new ItemActionProvider() {
        private final View.OnClickListener up = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        };

        @Override
        public View.OnClickListener getUpClickListener() {
            return up;
        }

        @Override
        public View.OnClickListener getDownClickListener() {
            return up;
        }

        @Override
        public View.OnClickListener getMoreClickListener() {
            return up;
        }

        @Override
        public ApproveView.ApproveCheckedListener getApproveCallback() {
            return null;
        }
    };

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        CommonUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    private static OneNewsInfo news(String title, DisplayType type) {
        OneNewsInfo info = new OneNewsInfo();
        info.title = title;
        info.displayType = type;
        info.source = "Source " + title;
        info.url = "http://127.0.0.1/" + title;
        return info;
    }

    /**
     * Builds a fresh page and list view for each adapter, and uses the category name as the first
     * and third CategoryItem arguments.
     */
    private NewsListAdapter adapter(ListType type, String category) {
        return new NewsListAdapter(activity, new NewsListBasePage(activity), new NewsListView(activity), type,
                new CategoryItem(category, 0, category, "", ""), provider);
    }

    /**
     * Rows carry their item view holder as a tag under view_holder.
     */
    private static BaseNewsItemView holder(View row) {
        return (BaseNewsItemView) row.getTag(R.id.view_holder);
    }

    @Test
    public void rowsFollowTheDisplayTypeAndAreReusedOnlyForTheSameType() {
        OneNewsInfo plain = news("A", DisplayType.DISPLAY_TYPE_NOPIC);
        // The hot tag is what makes item_tag visible on the first row further down.
        plain.tag = OneNewsInfo.NEWS_TAG_HOT;
        OneNewsInfo plain2 = news("B", DisplayType.DISPLAY_TYPE_NOPIC);
        OneNewsInfo unliked = news("C", DisplayType.DISPLAY_TYPE_NOPIC);
        unliked.setUnlike(true);
        unliked.setUnlikeReasonTip("Fewer like this");
        OneNewsInfo label = news("Group", DisplayType.DISPLAY_TYPE_LABLE);
        // The category is added before prependNews fills it, and the adapter then reads those four
        // items from the shared manager.
        NewsDataManager.getInstance().addCategory(CATEGORY);
        NewsDataManager.getInstance().prependNews(Arrays.asList(plain, plain2, unliked, label), CATEGORY, "");

        NewsListAdapter adapter = adapter(ListType.e_type_main, CATEGORY);
        assertEquals(4, adapter.getCount());
        // Each strategy in ItemStrategyManager counts as one view type, so the count of view types
        // equals the count of strategies.
        assertEquals(ItemStrategyManager.getStrategyCount(), adapter.getViewTypeCount());

        View first = adapter.getView(0, null, null);
        assertTrue(first instanceof ListItemLayout);
        assertEquals(ItemStrategyManager.getStrategyIndex(DisplayType.DISPLAY_TYPE_NOPIC, DisplayMode.wrapper_none),
                first.getTag(R.id.view_type));
        assertEquals(adapter.getItemViewType(0), first.getTag(R.id.view_type));
        assertEquals("A", holder(first).stateTextView.getText().toString());
        assertEquals("Source A", ((TextView) first.findViewById(R.id.item_source)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_tag).getVisibility());
        // The row remembers its item and its list position as tags, and both are refreshed on
        // every bind.
        assertSame(plain, first.getTag(R.id.news_list_item_tag_info));
        assertEquals(0, first.getTag(R.id.news_list_item_position));

        // an unliked item gets the unlike row, whatever its own type
        View unlikedRow = adapter.getView(2, null, null);
        assertEquals("Fewer like this", ((TextView) unlikedRow.findViewById(R.id.unlike_tip_text)).getText().toString());
        assertNotNull(unlikedRow.findViewById(R.id.revoke_text_view));
        unlikedRow.findViewById(R.id.revoke_text_view).performClick();
        // The revoke control is wired to one of the provider's listeners, so clicking it adds the
        // first entry to clicked.
        assertEquals(1, clicked.size());

        View labelRow = adapter.getView(3, null, null);
        assertEquals("Group", ((TextView) labelRow.findViewById(R.id.label_text)).getText().toString());

        // the same type rebinds the old row; another type gets a new one
        View reused = adapter.getView(1, first, null);
        assertSame(first, reused);
        assertEquals("B", holder(reused).stateTextView.getText().toString());
        assertEquals(1, reused.getTag(R.id.news_list_item_position));
        // A label row passed in for a no-picture item does not match its type, so getView returns
        // a new row.
        assertNotSame(labelRow, adapter.getView(1, labelRow, null));

        // a row whose holder shows the unlike cover is not reused
        holder(first).showCover = true;
        assertNotSame(first, adapter.getView(0, first, null));

        // A click on the row itself also reaches the provider listener, which brings the count to
        // two.
        first.performClick();
        assertEquals(2, clicked.size());
    }

    @Test
    public void favouritesAreWrappedWithADeleteImageAndNoBanButton() {
        // The favourites list is given its own category name; its items come from setFavorites,
        // not from prependNews.
        String fav = "__收藏__";
        OneNewsInfo saved = news("Saved", DisplayType.DISPLAY_TYPE_NOPIC);
        // The ban button is still hidden later in the favourites list, even though this item
        // allows banning.
        saved.mIsCanBanned = true;
        NewsDataManager.getInstance().setFavorites(Arrays.asList(saved));

        NewsListAdapter adapter = adapter(ListType.e_type_fav, fav);
        View row = adapter.getView(0, null, null);
        assertTrue(row instanceof ListItemFavLayout);
        // In the favourites list the same display type resolves to the wrapper_fav strategy, whose
        // index differs from the main list's.
        assertEquals(ItemStrategyManager.getStrategyIndex(DisplayType.DISPLAY_TYPE_NOPIC, DisplayMode.wrapper_fav),
                row.getTag(R.id.view_type));
        assertEquals("Saved", holder(row).stateTextView.getText().toString());
        // The delete image is reached through a tag on the row, and it carries the item's position
        // as its own tag.
        ImageView delete = (ImageView) row.getTag(R.id.del_news_image);
        // not in edit mode: the delete image keeps its place but is hidden
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(0, delete.getTag(R.id.news_list_item_position));
        assertEquals(View.GONE, row.findViewById(R.id.news_ban_btn).getVisibility());
    }
}
