/*
 * Receives the outcome of one image load: a bitmap, or failure.
 */
package com.evrovan.toptennews.utils;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onLoaded(Bitmap bitmap);

    void onFailed();
}
