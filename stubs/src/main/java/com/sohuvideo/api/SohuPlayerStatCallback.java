// Stand-in for the Sohu video player SDK's statistics callback (com.sohuvideo.api), which no
// registry serves.
package com.sohuvideo.api;

public interface SohuPlayerStatCallback {
    void onVV(SohuPlayerItemBuilder item);

    void onRealVV(SohuPlayerItemBuilder item, int loadMs);

    void onHeartBeat(SohuPlayerItemBuilder item, int positionMs);

    void onEnd(SohuPlayerItemBuilder item, int positionMs, boolean completed);
}
