package com.evrovan.toptennews.base.newsinfo.topten;

/**
 * A video item of the app's own feed (as opposed to the Toutiao videos in base.newsinfo.typed).
 */
public class TopTenVideoInfo extends VideoNewsInfo {
}
