package com.evrovan.toptennews.category;

/**
 * Home tab state that outlives a category reload: whether the video category has a tab.
 */
public class CategoryTabState {
    private static final CategoryTabState instance = new CategoryTabState();
    private boolean videoTabVisible;

    public static CategoryTabState getInstance() {
        return instance;
    }

    public synchronized void reset() {
        videoTabVisible = false;
    }

    public synchronized void setVideoTabVisible(boolean visible) {
        videoTabVisible = visible;
    }
}
