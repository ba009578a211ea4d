/*
 * Reports a tap on a news item at a list position, with an optional extra int source.
 */
package com.evrovan.toptennews.base.listener;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public interface NewsInfoCallback {
    void onNewsClick(OneNewsInfo newsInfo, int position);
    void onNewsClick(OneNewsInfo newsInfo, int position, int source);
}
