package com.evrovan.toptennews.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import standin.newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainTabActivityTest {
    private static NewsServer server;

    /** Whatever the screen asks of the network goes to the local stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        SeNewsApplication.setContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    @Test
    public void indicatorsSwitchTabsAndTheCurrentTabSurvivesRecreation() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        assertEquals("home", activity.getCurrentTab());
        assertTrue(fragment(activity, "home").isVisible());

        indicator(activity, "profile").performClick();
        assertEquals("profile", activity.getCurrentTab());
        assertTrue(fragment(activity, "profile").isVisible());
        assertFalse(fragment(activity, "home").isVisible());

        indicator(activity, "video").performClick();
        assertEquals("video", activity.getCurrentTab());
        assertTrue(fragment(activity, "video").isVisible());
        assertFalse(fragment(activity, "profile").isVisible());

        controller.recreate();
        MainTabActivity recreated = controller.get();
        assertEquals("video", recreated.getCurrentTab());
        assertTrue(fragment(recreated, "video").isVisible());
        Fragment home = fragment(recreated, "home");
        assertTrue(home == null || !home.isVisible());
    }

    @Test
    public void aNewsLinkStartOpensTheArticleOverTheTabs() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        start.putExtra("intent_type", 0);
        start.putExtra("start_url", "http://news.example/a");
        start.putExtra("start_sourceid", "src");
        start.putExtra("web_st", 3);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, start).setup().get();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news.example/a", opened.getStringExtra("url"));
        assertEquals("src", opened.getStringExtra("sourceID"));
        assertEquals(3, opened.getIntExtra("web_st", 0));
        assertEquals("home", activity.getCurrentTab());
    }

    @Test
    public void categoriesHiddenInTheEditorLeaveTheHomeTabs() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        CategoryManager home = CategoryManager.getInstance(CategoryManager.PAGE_HOME);
        int shown = home.getCategoryCount();
        CategoryItem last = home.getCategory(shown - 1);

        activity.findViewById(R.id.category_edit_button_wrapper).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<CategoryItem> edited = new ArrayList<>(Arrays.asList(LocalCityManager.getInstance().getCategories()));
        for (CategoryItem item : edited) {
            if (item.getName().equals(last.getName())) {
                item.setSubscribed(false);
            }
        }
        LocalCityManager.getInstance().applyEdits(edited);
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);

        assertEquals(shown - 1, home.getCategoryCount());
        assertEquals(-1, home.indexOf(last.getName()));
    }

    /** The tab's indicator view, as the user taps it. */
    private static View indicator(MainTabActivity activity, String tag) {
        ShadowTabHost tabHost = Shadow.extract(activity.findViewById(android.R.id.tabhost));
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabHost.getSpecByTag(tag));
        return spec.getIndicatorAsView();
    }

    private static Fragment fragment(MainTabActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
