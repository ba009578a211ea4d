/*
 * Hands image URLs, a description and a title to the host for sharing.
 */
package com.evrovan.toptennews.base.listener;

import java.util.List;

public interface ShareCallback {
    void onShareImages(List<String> picUrls, String shareDesc, String shareTitle);
}
