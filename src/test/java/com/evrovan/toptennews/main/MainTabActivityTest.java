package com.evrovan.toptennews.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.Services.MsgPullService;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.welcome.PhoneHost;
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
import org.robolectric.shadows.ShadowDialog;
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

    @Test
    public void theMeTabsFontAndPictureChoicesTakeEffectAndCloseTheirDialogs() {
        ThemeUtils.setFontSize(ThemeUtils.FontSize.FONT_NORMAL);
        CloudConfig.put(ConfigKey.DATA_USAGE_MODE, 2);
        MainTabActivity activity = meTab();
        activity.findViewById(R.id.font_size).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("小", "标准", "大", "超大", "取消"), PhoneHost.texts(fonts.getWindow().getDecorView()));
        fonts.findViewById(R.id.font_mode_large).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeUtils.FontSize.FONT_LARGE, ThemeUtils.getFontSize());
        assertFalse(fonts.isShowing());
        assertEquals("大", ((TextView) activity.findViewById(R.id.font_mode_text)).getText().toString());

        activity.findViewById(R.id.wifi_wrapper).performClick();
        Dialog pictures = ShadowDialog.getLatestDialog();
        pictures.findViewById(R.id.no_pic_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) CloudConfig.getInt(ConfigKey.DATA_USAGE_MODE));
        assertFalse(pictures.isShowing());
        assertEquals("无图", ((TextView) activity.findViewById(R.id.data_usage_mode_text)).getText().toString());
    }

    @Test
    public void turningTheTopNewsBarOffStopsItThroughThePullService() {
        MainTabActivity activity = meTab();
        activity.findViewById(R.id.topnews_wrapper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(((CompoundButton) activity.findViewById(R.id.is_top_enable)).isChecked());
        Intent sent = shadowOf(activity).getNextStartedService();
        assertEquals(MsgPullService.class.getName(), sent.getComponent().getClassName());
        assertEquals("com.evrovan.toptenlite.pullservice.topnews.disable", sent.getAction());
    }

    @Test
    public void aboutShowsTheAppsVersionAndTheUpdateRowOffersNoCancelUntilADownload() throws Exception {
        MainTabActivity activity = meTab();
        assertTrue(activity.findViewById(R.id.check_update).isShown());
        assertFalse(activity.findViewById(R.id.update_cancel).isShown());
        activity.findViewById(R.id.about_page_wrapper).performClick();
        Activity about = PhoneHost.start(shadowOf(activity).getNextStartedActivity());
        assertEquals("V 2.3.1_118", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
    }

    @Test
    public void aFavouriteIsRemovedByItsDeleteImageInEditMode() throws Exception {
        MainTabActivity activity = meTab();
        OneNewsInfo kept = news("kept");
        OneNewsInfo removed = news("removed");
        for (OneNewsInfo info : Arrays.asList(kept, removed)) {
            NewsDataManager.getInstance().addFavorite(info);
            ItemCacheUtil.saveFavorite("", info);
        }
        PhoneHost.allowEmbeddedActivities();
        activity.findViewById(R.id.favnews).performClick();
        Activity favs = PhoneHost.start(shadowOf(activity).getNextStartedActivity());
        PhoneHost.settle(500);
        favs.findViewById(R.id.fav_edit).performClick();
        assertEquals("完成", ((TextView) favs.findViewById(R.id.fav_edit)).getText().toString());
        PhoneHost.settle(200);
        View favPage = ((ViewGroup) favs.findViewById(R.id.viewpager)).getChildAt(0);
        ListView list = (ListView) favPage.findViewById(R.id.news_listview);
        View delete = list.getChildAt(0).findViewById(R.id.del_news_image);
        assertTrue(delete.isShown());
        delete.performClick();
        PhoneHost.settle(200);
        assertFalse(NewsDataManager.getInstance().isFavorite(removed));
        assertTrue(NewsDataManager.getInstance().isFavorite(kept));
    }

    private static OneNewsInfo news(String title) {
        ListNewsInfo info = new ListNewsInfo();
        info.title = title;
        info.url = "http://news.example/" + title;
        return info;
    }

    private static MainTabActivity meTab() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        indicator(activity, "profile").performClick();
        return activity;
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
