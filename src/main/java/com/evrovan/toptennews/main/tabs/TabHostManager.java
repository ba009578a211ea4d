/*
 * Drives a TabHost whose tabs each map to a Fragment shown in one container view. TabHost only
 * gets empty placeholder content; on each tab change the manager hides the previous fragment and
 * adds or shows the new one in a single transaction that is executed at once. Tabs are registered
 * with addTab, optionally pre-created hidden by initTabs, and switched by indicator clicks,
 * setCurrentTab or TabHost itself. A click on the current tab sends reselect events instead, and
 * clicks on other tabs can be vetoed by a TabInterceptor. The TabChangeListener hears will-change,
 * selected and reselected; fragments implementing TabSelectionCallback hear selected, reselected
 * and hidden.
 */
package com.evrovan.toptennews.main.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用来管理TabHost的工具类
 */
public class TabHostManager implements TabHost.OnTabChangeListener {
    /**
     * Keyed by tab tag, which equals the tabId given to newTabSpec. As a HashMap it iterates in no
     * set order.
     */
    private final HashMap<String, TabInfo> tabs = new HashMap<>();
    private final FragmentActivity activity;
    private final TabHost tabHost;
    private final int mContainerId;
    /**
     * Stays null until onTabChanged first switches to a known tab.
     */
    private TabInfo currentTab;
    private String currentTabId;
    private TabInterceptor tabInterceptor;
    private TabChangeListener listener;

    public TabHostManager(FragmentActivity activity, TabHost tabHost, int containerId,
                          TabChangeListener tabListener) {
        this.activity = activity;
        this.tabHost = tabHost;
        this.mContainerId = containerId;
        tabHost.setOnTabChangedListener(this);
        listener = tabListener;
    }

    public void addTab(final String tabId, final View tabIndicator, Class<?> clss,
                       boolean notifyOnSwitch, boolean lazyCreate, Bundle args) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabId).setIndicator(tabIndicator);
        // The placeholder factory keeps TabHost's own content empty; the real UI is each tab's
        // fragment inside mContainerId.
        tabSpec.setContent(new DummyTabContentFactory(activity));
        String tag = tabSpec.getTag();

        // order is the tab count at registration time; for example the third tab added gets 2.
        TabInfo info = new TabInfo(tag, clss, notifyOnSwitch, lazyCreate, tabs.size(), args);

        // A fragment already registered under this tag, such as one restored by the
        // FragmentManager after recreation, is removed so this manager creates and tracks its own.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        // The TabInfo is stored before tabHost.addTab, so any onTabChanged raised while adding can
        // already find it.
        tabs.put(tag, info);
        tabHost.addTab(tabSpec);

        // This replaces the indicator's click handling, so every click goes through the reselect
        // and interceptor checks below.
        tabIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabId.equals(currentTabId)) {
                    if (listener != null) {
                        listener.onTabReselected(tabId);
                        TabInfo tabInfo = tabs.get(tabId);
                        // Fragments hear onTabReselected only when a listener is set, since this
                        // check sits inside the listener branch.
                        if (tabInfo.fragment instanceof TabSelectionCallback) {
                            ((TabSelectionCallback)tabInfo.fragment).onTabReselected(tabId);
                        }
                    }
                } else {
                    // When the interceptor blocks a tab, the click does nothing and the current
                    // tab stays.
                    if (tabInterceptor != null && tabInterceptor.shouldBlockTabChange(tabId)) {

                    } else {
                        tabHost.setCurrentTabByTag(tabId);
                    }
                }
            }
        });
    }

    public void initTabs() {
        instantiateTabFragments();
    }

    private void instantiateTabFragments() {
        Iterator<Map.Entry<String, TabInfo>> it = tabs.entrySet().iterator();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        while (it.hasNext()) {
            Map.Entry<String, TabInfo> entry = it.next();
            TabInfo info = entry.getValue();
            // Only lazyCreate tabs without a fragment are built here; they are added hidden, so
            // onTabChanged later finds them by tag and just shows them.
            if (info.lazyCreate && info.fragment == null) {
                info.fragment = Fragment.instantiate(activity, info.fragmentClass.getName(),
                        info.args);

                // Create the fragment and attach it to our view
                transaction.add(mContainerId, info.fragment, info.tag);
                transaction.hide(info.fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        // Running the transaction at once means the fragments exist when this returns;
        // commitAllowingStateLoss lets it proceed even after the activity's state has been saved.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onTabChanged(String tabId) {
        if (listener != null) {
            // Runs first on every change, even for an unknown tabId or the tab already shown.
            listener.onTabWillChange(tabId);
        }
        // currentTabId follows TabHost even when tabId has no TabInfo, which the reselect check in
        // the click handler relies on.
        currentTabId = tabId;
        TabInfo newTab = tabs.get(tabId);
        if (newTab != null && currentTab != newTab) {
            // True only for the very first switch, when no tab has been shown yet.
            boolean firstSwitching = currentTab == null;
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            boolean switchingAway = false;
            if (currentTab != null && currentTab.fragment != null) {
                switchingAway = true;
                transaction.hide(currentTab.fragment);
                if (currentTab.fragment instanceof TabSelectionCallback) {
                    ((TabSelectionCallback)currentTab.fragment).onTabHidden();
                }
            }

            // A fragment that was never created, or is no longer in the FragmentManager, is added;
            // one still present is only shown.
            if (newTab.fragment == null || activity.getSupportFragmentManager().findFragmentByTag(newTab.tag) == null) {
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(activity, newTab.fragmentClass.getName(), newTab.args);
                }

                transaction.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                transaction.show(newTab.fragment);
            }

            currentTab = newTab;
            transaction.commitAllowingStateLoss();
            activity.getSupportFragmentManager().executePendingTransactions();

            // Selected callbacks fire on every switch away from a tab with a fragment, but on the
            // first switch only when notifyOnSwitch is set. For example, a startup tab added with
            // notifyOnSwitch false gets no onTabSelected until the user comes back to it.
            if (switchingAway || (firstSwitching && newTab.notifyOnSwitch)) {
                if (listener != null) {
                    listener.onTabSelected(tabId);
                }
                if (newTab.fragment instanceof TabSelectionCallback) {
                    ((TabSelectionCallback) newTab.fragment).onTabSelected(tabId);
                }
            }
        }

    }

    public void setTabInterceptor(TabInterceptor tabInterceptor) {
        this.tabInterceptor = tabInterceptor;
    }

    public void setCurrentTab(String tabId) {
        if (TextUtils.isEmpty(tabId)) {
            // Null or empty ids throw; an id that was never added throws below.
            throw new RuntimeException("tabId不能为空");
        }
        // Scans the registered keys for an exact match before asking TabHost to switch.
        Iterator<Map.Entry<String, TabInfo>> it = tabs.entrySet().iterator();
        boolean exist = false;
        while (it.hasNext()) {
            Map.Entry<String, TabInfo> entry = it.next();
            String key = entry.getKey();
            if (tabId.equals(key)) {
                exist = true;
                break;
            }
        }
        if (exist) {
            tabHost.setCurrentTabByTag(tabId);
        } else {
            throw new RuntimeException("tabId非法");
        }
    }

    private final class TabInfo {
        private final String tag;
        private final Class<?> fragmentClass;
        private boolean notifyOnSwitch;
        private boolean lazyCreate;
        private int order;
        private Fragment fragment;
        private final Bundle args;

        TabInfo(String _tag, Class<?> _class, boolean notify, boolean lazy, int order, Bundle args) {
            tag = _tag;
            fragmentClass = _class;
            this.args = args;
            notifyOnSwitch = notify;
            lazyCreate = lazy;
            this.order = order;
        }
    }

    private class DummyTabContentFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabContentFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // The zero minimum size keeps the placeholder from taking any room in the TabHost.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
