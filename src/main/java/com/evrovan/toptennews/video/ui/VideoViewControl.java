/*
 * Adds to the readiness check ways to move and size a video view by translation, width and height,
 * and to show or hide its loading indicator, its title and the view.
 */
package com.evrovan.toptennews.video.ui;

public interface VideoViewControl extends VideoStatusCheck {
    void setTranslationX(float translationX);

    void setTranslationY(float translationY);

    void setViewWidth(int width);

    void setViewHeight(int height);

    void hideLoading();

    void hideTitle();

    void showLoading();

    void showTitle();

    void showView();

}
