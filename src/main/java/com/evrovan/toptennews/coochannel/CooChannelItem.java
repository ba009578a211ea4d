/*
 * Value holder that ScanManager fills from a channel APK file name; CooChannelUtil reads only aid
 * and md to choose a docid.
 */
package com.evrovan.toptennews.coochannel;

/**
 * 从渠道apk文件名解析出的信息：aid、md、bkey和类型
 *
 */
public class CooChannelItem {

    String aid;
    String md;
    String bkey;
    /**
     * Set to 4 for the bkey file-name form, otherwise left at 0.
     */
    int type;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }
}
