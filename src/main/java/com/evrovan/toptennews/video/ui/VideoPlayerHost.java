package com.evrovan.toptennews.video.ui;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptennews.video.impl.PlayerController;

/**
 * Container that owns the player controller and receives page shown, hidden, stopped and closed
 * calls.
 */
public interface VideoPlayerHost {
    void bindTitle(String title, View view);

    void onPageClosed();

    void onPageHidden();

    void onPageShown();
    void onPageStopped();

    Activity getActivity();

    PlayerController getPlayerController();

    void onPageStateChanged(int state);
}
