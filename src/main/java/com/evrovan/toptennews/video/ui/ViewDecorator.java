/*
 * Wraps a view inside another view and switches a given view's visibility on or off.
 */
package com.evrovan.toptennews.video.ui;

import android.view.View;

public interface ViewDecorator {
    View wrapView(View view);

    void setViewVisible(View view, boolean visible);
}
