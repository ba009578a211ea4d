/*
 * Runs CategoryEditActivity over three stored categories. It checks that edits made in its list
 * are written back to LocalCityManager when the back view is clicked, and that the result is
 * RESULT_OK. The expected outcome keeps 推荐 first and subscribed, and places 笑话 ahead of 本地, which
 * ends unsubscribed.
 */
package com.evrovan.toptennews.category.categoryedit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryEditActivityTest {
    @Test
    public void editsAreAppliedToTheHomeCategoriesOnLeaving() {
        CommonUtils.init(RuntimeEnvironment.getApplication());
        LocalCityManager store = LocalCityManager.getInstance();
        // Seeds the store the activity reads from. Three items give the three rows asserted below.
        store.applyEdits(Arrays.asList(new CategoryItem("推荐", 1, "", "", ""),
                new CategoryItem("本地", 2, "", "", ""), new CategoryItem("笑话", 3, "", "", "")));

        CategoryEditActivity activity = Robolectric.buildActivity(CategoryEditActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.category_edit_list);
        assertEquals(3, list.getCount());
        // Clicks rows 0 and 1. The long press on row 2 is called through the listener directly,
        // with view null, so the listener must not need the row view. Afterwards row 0 is still
        // checked and row 2 is not.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(2));

        // Leaving through the back view commits the edits and sets the result; before that,
        // nothing is expected in the store.
        activity.findViewById(R.id.category_edit_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved array reflects both the new order and the subscription flags of the edited
        // list.
        CategoryItem[] saved = store.getCategories();
        assertEquals("推荐", saved[0].getName());
        assertTrue(saved[0].isSubscribed());
        assertEquals("笑话", saved[1].getName());
        assertEquals("本地", saved[2].getName());
        assertFalse(saved[2].isSubscribed());
    }
}
