/*
 * Video news item that adds playback data (URL, size, play count, duration text, PlayInfo) to the
 * base news fields. Both constructors run init first to set defaults. The constructor taking a
 * OneNewsInfo then copies the shared article fields over. getPlayCountText turns play_count into a
 * display string that switches to units of ten thousand above 10000.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

import org.json.JSONObject;

import com.evrovan.toptennews.base.newsinfo.PlayInfo;

//视频新闻
public class VideoNewsInfo extends BaseNewsInfo {
    public String playType;
    public String video_url;

    public int videoHeight;
    public int videoWidth;

    public boolean isADVideo;

    public JSONObject sohuVideo;

    public int play_count; // 播放次数
    public String mTime;

    /**
     * Above 10000 it prints whole ten-thousands plus two truncated decimals: 123456 gives
     * "12.34万次播放", 120500 gives "12.05万次播放", 120050 gives "12万次播放". Exactly 10000 takes the plain
     * branch as "10000次播放".
     */
    public String getPlayCountText() {
        String retStr = "";

        if (play_count > 10000) {
            retStr += Integer.valueOf(play_count / 10000).toString();
            int hundredths = (play_count % 10000) / 100;
            if (hundredths >= 10) {
                retStr += "." + Integer.valueOf(hundredths).toString();
            } else if (hundredths > 0) {
                retStr += ".0" + Integer.valueOf(hundredths).toString();
            }
            retStr += "万次";
        } else {
            retStr += Integer.valueOf(play_count).toString() + "次";
        }
        retStr += "播放";
        return retStr;
    }

    public String getTime() {
        return mTime;
    }

    // Info For VideoNews not exist in OneNewsInfo

    public boolean isLastSilentPlay;
    public PlayInfo playInfo;

    // Base Info
    public VideoNewsInfo() {
        init();
    }

    public VideoNewsInfo(OneNewsInfo oneNewsInfo) {
        init();
        copyFromOther(oneNewsInfo);
    }

    /**
     * Field assignments share the source's object references, such as relatedNewsInfo and
     * extraInfo, rather than cloning them. The loop below needs both imageUrl arrays to have at
     * least three slots.
     */
    public void copyFromOther(OneNewsInfo info) {
        this.title = info.title;
        this.brief = info.brief;
        this.url = info.url;
        this.displayType = info.displayType;
        this.tag = info.tag;
        this.source = info.source;
        this.publishTime = info.publishTime;
        this.serverFakeTime = info.serverFakeTime;
        this.requestTime = info.requestTime;
        this.index = info.index;
        this.timeStamp = info.timeStamp;
        this.sourceID = info.sourceID;
        this.wapUrl = info.wapUrl;
        this.topic = info.topic;
        this.bucket = info.bucket;
        this.content = info.content;
        this.recomendState = info.recomendState;
        this.articleType = info.articleType;
        this.extraInfo = info.extraInfo;
        this.mFrom = info.mFrom;
        this.relatedNewsInfo = info.relatedNewsInfo;
        this.docID = info.docID;
        this.sDocID = info.sDocID;
        this.sDocTrans = info.sDocTrans;


        for (int i = 0; i < 3; ++i) {
            this.imageUrl[i] = info.imageUrl[i];
        }

    }

    /**
     * Width and height start at -1 and the time text at "00:00" until filled in; a fresh PlayInfo
     * is created each time.
     */
    private void init() {
        videoHeight = -1;
        videoWidth = -1;
        play_count = 0;
        mTime = "00:00";
        isLastSilentPlay = false;
        playInfo = new PlayInfo();
    }
}
