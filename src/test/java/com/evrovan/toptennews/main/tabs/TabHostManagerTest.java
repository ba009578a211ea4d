/*
 * Builds a bare TabHost by hand inside a plain FragmentActivity and drives TabHostManager through
 * it. Two tabs are added, the first is selected in code, and then indicator clicks stand in for a
 * user's taps. Along the way the test checks which fragment is added or hidden and which tab ids
 * reach the listener. It also checks that an interceptor can cancel a click, and that an unknown
 * id is refused without moving the current tab.
 */
package com.evrovan.toptennews.main.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabHostManagerTest {

    /**
     * Fragments are public static with the implicit no-argument constructor, which the fragment
     * manager needs to instantiate them by class.
     */
    public static class HomeTab extends Fragment {
    }

    public static class VideoTab extends Fragment {
    }

    /**
     * Tab ids in the order onTabSelected reported them; it is an instance field, so it starts
     * empty for each test.
     */
    private final List<String> selected = new ArrayList<>();

    /**
     * TabHost.setup() needs a TabWidget with android.R.id.tabs and a FrameLayout with
     * android.R.id.tabcontent in its tree. The extra container is where the manager places the
     * fragments.
     */
    private TabHost newTabHost(FragmentActivity activity) {
        TabHost host = new TabHost(activity);
        LinearLayout column = new LinearLayout(activity);
        TabWidget widget = new TabWidget(activity);
        widget.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.tabcontent);
        column.addView(widget);
        column.addView(content);
        FrameLayout container = new FrameLayout(activity);
        // This id must equal the one given to the TabHostManager constructor, or the manager would
        // not find its container.
        container.setId(0x7f0f0001);
        column.addView(container);
        host.addView(column);
        // The host goes into the activity before setup() so the whole tree is attached when tabs
        // are built.
        activity.setContentView(host);
        host.setup();
        return host;
    }

    @Test
    public void switchesFragmentsAndLetsTheInterceptorBlockAClick() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TabHost host = newTabHost(activity);
        TabHostManager manager = new TabHostManager(activity, host, 0x7f0f0001, new TabChangeListener() {
            @Override
            public void onTabWillChange(String tabId) {
            }

            @Override
            public void onTabSelected(String tabId) {
                selected.add(tabId);
            }

            @Override
            public void onTabReselected(String tabId) {
            }

            @Override
            public void onTabHidden() {
            }
        });
        View homeIndicator = new TextView(activity);
        View videoIndicator = new TextView(activity);
        manager.addTab("home", homeIndicator, HomeTab.class, false, false, null);
        manager.addTab("video", videoIndicator, VideoTab.class, true, false, null);

        // Robolectric's TabHost does not select the first tab by itself, as a phone's does.
        manager.setCurrentTab("home");
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(home instanceof HomeTab);
        // Selecting in code adds the home fragment but does not call onTabSelected; only the click
        // below produces a report.
        assertTrue(selected.isEmpty());

        // The click passes through TabHost to the manager. It adds the video fragment, hides home
        // rather than removing it, and reports "video".
        videoIndicator.performClick();
        assertEquals("video", host.getCurrentTabTag());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("video").isAdded());
        assertTrue(home.isHidden());
        assertEquals("video", selected.get(0));

        // The interceptor returns true for "home", so the next click is swallowed: the current tag
        // stays "video" and its fragment is not hidden.
        manager.setTabInterceptor(tabId -> "home".equals(tabId));
        homeIndicator.performClick();
        assertEquals("video", host.getCurrentTabTag());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("video").isHidden());

        try {
            manager.setCurrentTab("profile");
            fail("an unknown tab id must be refused");
        } catch (RuntimeException expected) {
            // A refused id must leave the current tab untouched.
            assertEquals("video", host.getCurrentTabTag());
        }
    }
}
