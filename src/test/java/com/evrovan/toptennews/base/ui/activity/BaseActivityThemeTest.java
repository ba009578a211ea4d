/*
 * Checks, under Robolectric, that an activity built on BaseActivity repaints its window background
 * when the global theme mode changes while it is open, and stops following changes once destroyed.
 * It also checks that the activity forwards create, resume and destroy to the presenter it
 * creates. Screen supplies a presenter whose callbacks append to the shared static steps list. The
 * test compares that list, and the decor background colour, against ThemeColor.COLOR_PAGE_BK for
 * the expected mode.
 */
package com.evrovan.toptennews.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.evrovan.toptennews.common.ui.theme.ThemeColor;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityThemeTest {
    /**
     * Static so the anonymous presenter inside Screen can reach it. It is never cleared, so the
     * lifecycle assertion assumes a single Screen is driven in this class.
     */
    static final List<String> steps = new ArrayList<>();

    /**
     * Returns layout id 0, so the test relies on BaseActivity coping without a real layout.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected int getLayoutResId() {
            return 0;
        }

        @Override
        protected BasePresenter createDelegate() {
            // The presenter is built with null, and only the three overridden callbacks record
            // anything. That is why pause and stop never appear in steps.
            return new BasePresenter(null) {
                @Override
                public void onCreate(Intent intent) {
                    steps.add("create");
                }

                @Override
                public void onResume() {
                    steps.add("resume");
                }

                @Override
                public void onDestroy() {
                    steps.add("destroy");
                }
            };
        }
    }

    /**
     * The cast assumes the decor background is a plain ColorDrawable; any other drawable would
     * throw ClassCastException here.
     */
    private int background(Screen screen) {
        return ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void themeSwitchRestylesOpenScreensOnlyAndPresenterFollowsLifecycle() {
        // The context and LIGHT_MODE are set before the activity is built, so its first styling
        // uses the light colour.
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.LIGHT_MODE);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertEquals(ThemeColor.COLOR_PAGE_BK.getColor(ThemeUtils.ThemeMode.LIGHT_MODE), background(screen));

        // Switching the mode while the screen is open must restyle it at once, without recreating
        // the activity.
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.NIGHT_MODE);
        assertEquals(ThemeColor.COLOR_PAGE_BK.getColor(ThemeUtils.ThemeMode.NIGHT_MODE), background(screen));

        // After destroy, switching back to LIGHT_MODE must leave the night colour in place, which
        // shows the destroyed screen no longer reacts to theme changes.
        controller.pause().stop().destroy();
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.LIGHT_MODE);
        assertEquals(ThemeColor.COLOR_PAGE_BK.getColor(ThemeUtils.ThemeMode.NIGHT_MODE), background(screen));
        assertEquals("[create, resume, destroy]", steps.toString());
    }
}
