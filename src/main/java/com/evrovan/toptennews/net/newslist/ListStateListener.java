/*
 * Callbacks for a list load that starts, fails, or finishes with newsCount items.
 */
package com.evrovan.toptennews.net.newslist;

public interface ListStateListener {
    void onStart2();
    void onFailed();
    void onLoaded(int newsCount);
}
