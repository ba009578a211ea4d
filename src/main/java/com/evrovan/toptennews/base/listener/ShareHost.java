package com.evrovan.toptennews.base.listener;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

/**
 * An activity that can share a news item; list items and the video player hand shares to it.
 */
public interface ShareHost {
    void share(OneNewsInfo info, int shareType);

    void share(OneNewsInfo info, int shareType, int shareId);
}
