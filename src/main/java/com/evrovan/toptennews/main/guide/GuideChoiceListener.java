/*
 * Callback that receives the guide the user picked.
 */
package com.evrovan.toptennews.main.guide;

public interface GuideChoiceListener {
    void onGuideChosen(GuideData data);
}
