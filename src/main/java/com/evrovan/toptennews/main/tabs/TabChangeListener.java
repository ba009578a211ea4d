/*
 * Extends TabSelectionCallback with a hook that TabHostManager calls before switching.
 */
package com.evrovan.toptennews.main.tabs;

public interface TabChangeListener extends TabSelectionCallback {
    /**
     * 在Tab发生切换前调用
     */
    void onTabWillChange(String tabId);
}
