// Stand-in for the Sohu video player SDK's play item (com.sohuvideo.api), which no registry serves.
// An item names a video either by album/video id and site or by its URL.
package com.sohuvideo.api;

public class SohuPlayerItemBuilder {
    final String title;
    final long aid;
    final long vid;
    final int site;
    final String url;

    public SohuPlayerItemBuilder(String title, long aid, long vid, int site) {
        this.title = title;
        this.aid = aid;
        this.vid = vid;
        this.site = site;
        this.url = null;
    }

    public SohuPlayerItemBuilder(String title, String url) {
        this.title = title;
        this.aid = 0;
        this.vid = 0;
        this.site = 0;
        this.url = url;
    }

    String getSource() {
        return url != null ? url : "sohu://video/" + site + "/" + vid;
    }
}
