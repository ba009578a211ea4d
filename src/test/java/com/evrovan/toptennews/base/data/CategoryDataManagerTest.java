/*
 * Checks CategoryDataManager, a store named at construction, under Robolectric with CommonUtils
 * initialised first. One test edits a store, feeds it a new server list, and then reopens it by
 * name. The other test round-trips a CategoryItem through its JSON form. The helper list builds
 * items whose id is their position and whose other fields are empty. The helper names renders the
 * store as each name followed by "+" if subscribed or "-" if not.
 */
package com.evrovan.toptennews.base.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The category store keeps the user's choices across server updates and restarts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryDataManagerTest {
    @Before
    public void setUp() {
        CommonUtils.init(RuntimeEnvironment.getApplication());
    }

    private static List<CategoryItem> list(String... names) {
        CategoryItem[] items = new CategoryItem[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = new CategoryItem(names[i], i, "", "", "");
        }
        return Arrays.asList(items);
    }

    private static String names(CategoryDataManager store) {
        StringBuilder sb = new StringBuilder();
        for (CategoryItem item : store.getCategories()) {
            sb.append(item.getName()).append(item.isSubscribed() ? "+" : "-").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void serverListKeepsUserOrderSubscriptionsAndCity() {
        CategoryDataManager store = new CategoryDataManager("test_store");
        store.setCategories(list("推荐", "本地", "笑话", "GIF"));
        List<CategoryItem> edited = Arrays.asList(store.getCategories());
        edited.get(2).setSubscribed(false);
        // The user's order becomes 推荐, GIF, 本地, 笑话, with 笑话 unsubscribed.
        store.applyEdits(Arrays.asList(edited.get(0), edited.get(3), edited.get(1), edited.get(2)));
        store.getCategory("本地").setCityName("杭州");

        // A new server list: "GIF" is gone, "图集" is new.
        store.setCategories(list("推荐", "图集", "本地", "笑话"));
        // Kept entries stay in the user's order with their subscription state, GIF is dropped, and
        // the new 图集 is added at the end, subscribed.
        assertEquals("推荐+ 本地+ 笑话- 图集+", names(store));
        // Once a city is set, the request key is the name and the city joined by a dot. Without a
        // city it is the name alone.
        assertEquals("本地.杭州", store.getCategory("本地").getRequestKey());
        assertEquals("笑话", store.getCategory("笑话").getRequestKey());
        assertNull(store.getCategory("GIF"));

        // An empty answer keeps what is there; the next start reads the saved list back.
        store.setCategories(null);
        CategoryDataManager restarted = new CategoryDataManager("test_store");
        assertEquals("推荐+ 本地+ 笑话- 图集+", names(restarted));
        assertEquals("杭州", restarted.getCategory("本地").getCityName());
        // A store with another name starts empty, so each name keeps its own saved list.
        assertEquals(0, new CategoryDataManager("other_store").getCategoryCount());
    }

    @Test
    public void savedItemsRoundTripThroughJson() throws Exception {
        // The arguments run name, id, title, a fourth value, and city, as the getters below show.
        CategoryItem item = new CategoryItem("本地", 5, "同城", "local", "北京");
        item.setSubscribed(false);
        CategoryItem copy = CategoryItem.fromJson(item.toJson());
        assertEquals("同城", copy.getTitle());
        assertEquals(5, copy.getCategoryId());
        assertEquals("本地.北京", copy.getRequestKey());
        assertFalse(copy.isSubscribed());
        // An empty title falls back to the name.
        assertTrue(new CategoryItem("推荐", 0, "", "", "").getTitle().equals("推荐"));
        // JSON holding only an id gives null rather than an item.
        assertNull(CategoryItem.fromJson(new org.json.JSONObject("{\"id\":3}")));
    }
}
