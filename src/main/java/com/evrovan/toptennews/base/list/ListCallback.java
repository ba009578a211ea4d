/*
 * Callback contract for list events: load results, per-item select, share and dismiss actions, and
 * refresh completion.
 */
package com.evrovan.toptennews.base.list;

public interface ListCallback {
    void onLoadResult(int from, boolean error, long updateCount, String resultUrl);

    void onSelect(int count, String url);

    void onShare(int count, String url);

    void onDismiss(int count, String url);

    void onRefreshDone();
}
