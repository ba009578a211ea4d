/*
 * Turns one asynchronous load by the universal image loader into a single ImageCallback outcome: a
 * non-null bitmap goes to onLoaded, while failure and cancellation go to onFailed.
 */
package com.evrovan.toptennews.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads a picture into memory through the app's image loader and reports to an ImageCallback.
 */
public class ImageLoader {
    public static void load(String url, final ImageCallback callback) {
        // The library class is fully qualified because this class shares its simple name.
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Before the library is initialised its loadImage throws, so the caller gets onFailed at
        // once instead.
        if (!loader.isInited()) {
            callback.onFailed();
            return;
        }
        loader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A completed load that delivers no bitmap still counts as a failure.
                if (loadedImage != null) {
                    callback.onLoaded(loadedImage);
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onFailed();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onFailed();
            }
        });
    }
}
