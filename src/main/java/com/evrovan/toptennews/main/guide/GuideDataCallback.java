/*
 * Callback for looking up a guide by name, reporting a loaded guide and reporting a page change.
 */
package com.evrovan.toptennews.main.guide;

public interface GuideDataCallback {
    GuideData findGuide(String guideName);

    void onGuideLoaded(GuideData data);

    void onPageSelected(int position);
}
