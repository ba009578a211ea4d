/*
 * Lets a caller veto tab switches started by indicator clicks.
 */
package com.evrovan.toptennews.main.tabs;

public interface TabInterceptor {
    /**
     * 是否应该拦截切换Tab事件
     */
    boolean shouldBlockTabChange(String tabId);
}
