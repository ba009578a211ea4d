/*
 * Called with an item's view and the OneNewsInfo that the view shows.
 */
package com.evrovan.toptennews.base.listener;

import android.view.View;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public interface NewsItemViewListener {
    void onItemView(View view, OneNewsInfo newsInfoId);
}
