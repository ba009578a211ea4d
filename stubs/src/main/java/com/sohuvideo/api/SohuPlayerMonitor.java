// Stand-in for the Sohu video player SDK's event monitor (com.sohuvideo.api), which no registry
// serves. The app overrides the events it wants; the others do nothing.
package com.sohuvideo.api;

public class SohuPlayerMonitor {
    public void onPreparing() {
    }

    public void onPrepared() {
    }

    public void onPlay() {
    }

    public void onBuffering(int percent) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onComplete() {
    }

    public void onError(SohuPlayerError error) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}
