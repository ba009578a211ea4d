package com.evrovan.toptennews.net.entity;

/**
 * Where a package can be downloaded, as the update server describes it (parsed with Gson).
 */
public class DownloadUrlInfo {
    private String url;
    private String md5;
    private String apkName;
    private String changeLog;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getApkName() {
        return apkName;
    }

    public String getChangeLog() {
        return changeLog;
    }
}
