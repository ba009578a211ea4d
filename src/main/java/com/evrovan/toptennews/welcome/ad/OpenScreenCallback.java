/*
 * Receives the open-screen ad result, either the parsed item with its bitmap or an integer error
 * code.
 */
package com.evrovan.toptennews.welcome.ad;

import android.graphics.Bitmap;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public interface OpenScreenCallback {
    void onAdLoaded(OneNewsInfo newsInfo, Bitmap bitmap);

    void onAdError(int errorCode);
}
