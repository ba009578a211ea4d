/*
 * Checks that choosing a city in SelectCityActivity writes it into the stored 本地 category and ends
 * the activity with result code 2. The list is populated through Robolectric so its rows exist as
 * child views. Row 3 is taken as the first often-chosen city, and its text is read before the
 * click, so the test does not depend on which city that is.
 */
package com.evrovan.toptennews.city.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.main.SeNewsApplication;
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
public class SelectCityActivityTest {
    @Test
    public void pickedCityBecomesTheLocalCategorysCity() {
        CommonUtils.init(RuntimeEnvironment.getApplication());
        SeNewsApplication.setContext(RuntimeEnvironment.getApplication());
        LocalCityManager store = LocalCityManager.getInstance();
        // The store must already hold a 本地 category for the picked city to be written into.
        store.applyEdits(Arrays.asList(new CategoryItem("推荐", 1, "", "", ""),
                new CategoryItem("本地", 2, "", "", "")));

        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.city_list);
        // Creates the list's row views so getChildAt can return them without a real layout pass.
        shadowOf(list).populateItems();
        // Rows: "自动检测", the located city, "常选城市", then the often chosen cities.
        assertEquals("常选城市", ((TextView) list.getChildAt(2).findViewById(R.id.txt)).getText().toString());
        View firstTop = list.getChildAt(3);
        String city = ((TextView) firstTop.findViewById(R.id.txt)).getText().toString();
        assertTrue(firstTop instanceof CitySelectListItem);

        firstTop.performClick();
        // Result code 2 and finishing are expected right after the click. The category stores the
        // city name, and its request key becomes 本地, a dot, then the city.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(city, store.getCategory("本地").getCityName());
        assertEquals("本地." + city, store.getCategory("本地").getRequestKey());
    }
}
