/*
 * Lets a feed hand its NewsItemListener and NewsItemViewListener to a video view that takes them.
 */
package com.evrovan.toptennews.video.ui;

import com.evrovan.toptennews.base.listener.NewsItemListener;
import com.evrovan.toptennews.base.listener.NewsItemViewListener;

public interface VideoDataListener {
    void setNewsItemListener(NewsItemListener newsItemListener);

    void setNewsItemViewListener(NewsItemViewListener newsItemViewListener);
}
