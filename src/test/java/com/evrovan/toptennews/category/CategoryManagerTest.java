/*
 * Tests CategoryManager as per-page state. It covers which category is current, how selection
 * notifies listeners, and how clear keeps or resets the current category. It also covers binding
 * to a CategoryTabBar and the registry of instances by page type. managerWith fetches the instance
 * for key 7 and resets it, so each test starts from an empty list even though that instance is
 * shared.
 */
package com.evrovan.toptennews.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.category.categorybar.CategoryTabBar;
import com.evrovan.toptennews.category.categoryedit.view.CategoryViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryManagerTest {
    /**
     * A category with only a name; the other constructor fields are 0 or empty.
     */
    private static CategoryItem item(String name) {
        return new CategoryItem(name, 0, "", "", "");
    }

    /**
     * getInstance(7) is reused across tests, so reset(0) is needed to drop earlier state. Names
     * are added with false, so adding does not change the current category.
     */
    private static CategoryManager managerWith(String... names) {
        CategoryManager manager = CategoryManager.getInstance(7);
        manager.reset(0);
        for (String name : names) {
            manager.addCategory(item(name), false);
        }
        return manager;
    }

    @Test
    public void currentCategoryFollowsSelectionAndSurvivesReload() {
        // Four names with 本地 repeated give three categories, so a duplicate name is ignored, and
        // the first one added is current.
        CategoryManager manager = managerWith("推荐", "本地", "视频", "本地");
        assertEquals(3, manager.getCategoryCount());
        assertEquals("推荐", manager.getCurrentCategory());

        final List<String> changes = new ArrayList<>();
        manager.addListener(new CategoryManager.OnCategoryChangeListener() {
            @Override
            public void onCategoryChanged(int index, CategoryItem category) {
                changes.add(index + category.getName());
            }
        });
        // Index 2 notifies once. Selecting it again is not a change, and 9 lies outside 0..2, so
        // neither call is reported and 视频 stays current.
        manager.selectCategory(2);
        manager.selectCategory(2);
        manager.selectCategory(9);
        assertEquals("视频", manager.getCurrentName());
        assertTrue(manager.isVideoCategory());
        assertEquals(1, changes.size());
        assertEquals("2视频", changes.get(0));

        // A reload that keeps the current category keeps the fixed first one and finds the current
        // one at its new place.
        manager.clear(true);
        assertEquals(1, manager.getCategoryCount());
        manager.addCategory(item("视频"), false);
        assertEquals(1, manager.getCurrentIndex());
        manager.addCategory(item("笑话"), true);
        assertEquals("笑话", manager.getCurrentCategory());

        // Without keeping, the first category is current and "推荐" is the default of an empty page.
        manager.clear(false);
        assertEquals("推荐", manager.getCurrentCategory());
        manager.addCategory(item("视频"), false);
        assertEquals("视频", manager.getCurrentCategory());
        assertEquals("视频", manager.getDefaultCategoryName());
    }

    @Test
    public void tabBarShowsTheCategoriesAndATabClickSelects() {
        CategoryTabBar bar = new CategoryTabBar(RuntimeEnvironment.getApplication());
        CategoryManager manager = managerWith();
        // Bound before any category is added, so the bar must follow later additions.
        manager.bindTabBar(bar);
        manager.addCategory(new CategoryItem("推荐", 0, "", "", ""), false);
        // The third constructor argument is what the tab shows, per the assertion that reads 视频频道.
        manager.addCategory(new CategoryItem("视频", 0, "视频频道", "", ""), false);
        // Lets tab updates posted to the main looper run before the bar's children are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getVideoTabItem() instanceof TextView);
        assertEquals("视频频道", ((TextView) bar.getVideoTabItem()).getText().toString());

        // A tab click selects the category in the manager and marks that view as the bar's
        // current, selected item.
        bar.getVideoTabItem().performClick();
        assertEquals("视频", manager.getCurrentCategory());
        assertSame(bar.getVideoTabItem(), bar.getCurrentItem());
        assertTrue(bar.getCurrentItem().isSelected());
    }

    @Test
    public void pagesHaveTheirOwnManagers() {
        // getInstance() with no key is the default manager, and an unknown page type such as 42
        // has none. newInstance makes a CategoryViewManager registered under PAGE_VIDEO.
        assertSame(CategoryManager.getInstance(), CategoryManager.getDefault());
        assertNull(CategoryManager.forPageType(42));
        CategoryManager video = CategoryManager.newInstance();
        assertTrue(video instanceof CategoryViewManager);
        assertSame(video, CategoryManager.forPageType(CategoryManager.PAGE_VIDEO));
    }
}
