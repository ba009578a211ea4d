/*
 * MVP view of a video page. It exposes its control panel and render target and takes the
 * VideoPlayerController through setPlayerController. It follows the host's start, resume, pause,
 * stop and destroy calls, and handles page visibility, size, full screen, the title and a night
 * background flag.
 */
package com.evrovan.toptennews.video.ui;

import com.evrovan.toptennews.mvp.BaseView;
import com.evrovan.toptennews.video.player.VideoPlayerController;

public interface VideoPageView extends BaseView {
    VideoControlPanel getControlPanel();

    VideoRenderTarget getRenderTarget();

    void hidePageTitle();

    boolean isFullScreen();

    boolean isPageVisible();

    void onDestroy();

    void onPageEnter();

    void onPageLeave();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void hidePage();

    void showFullScreenPage();

    void showPage();

    void setPageBackground(boolean isNight);

    void setPageFullScreen(boolean enable);

    void setPageSize(int width, int height);

    void setPageVisible(boolean enable);

    void showPageTitle();

    void setPlayerController(VideoPlayerController controller);
}
