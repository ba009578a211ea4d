/*
 * Tab events that TabHostManager delivers to its listener and to fragments implementing this
 * interface.
 */
package com.evrovan.toptennews.main.tabs;

public interface TabSelectionCallback {
    /**
     * 在Tab被点击选择调用
     */
    void onTabSelected(String tabId);

    /**
     * 在重复选择Tab的时候调用
     */
    void onTabReselected(String tabId);

    /**
     * 正在另外一个Tab前调用, 只会在与onTabSelected配对调用
     */
    void onTabHidden();
}
