package com.evrovan.toptennews.presenter;

import android.content.Intent;

import com.evrovan.toptennews.mvp.BaseView;

/**
 * Receives the lifecycle of the BaseActivity that created it. handleIntent starts it through
 * onCreate; subclasses override the steps they need.
 */
public class BasePresenter {

    protected BaseView baseView;

    public BasePresenter(BaseView view) {
        this.baseView = view;
    }

    public void handleIntent(Intent intent) {
        onCreate(intent);
    }

    public void onCreate(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        baseView = null;
    }
}
