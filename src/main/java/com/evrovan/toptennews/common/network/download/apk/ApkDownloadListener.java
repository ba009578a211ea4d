package com.evrovan.toptennews.common.network.download.apk;

/**
 * Told when a package file is on disk and verified.
 */
public interface ApkDownloadListener {
    void onDownloaded(String md5, String filePath, String pkgName);
}
