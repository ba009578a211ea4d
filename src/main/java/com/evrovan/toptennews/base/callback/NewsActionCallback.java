package com.evrovan.toptennews.base.callback;

import com.evrovan.toptennews.base.listener.ActionCallback;
import com.evrovan.toptennews.base.listener.ShareHost;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

/**
 * A detail page's actions (ActionCallback's refresh, load more, loading state and the message typed
 * by the user) and sharing the shown news. A detail page lists no news of its own to click.
 */
public interface NewsActionCallback extends ActionCallback, ShareHost {
    @Override
    default void onNewsClick(OneNewsInfo newsInfo, int position) {
    }

    @Override
    default void onNewsClick(OneNewsInfo newsInfo, int position, int source) {
    }
}
