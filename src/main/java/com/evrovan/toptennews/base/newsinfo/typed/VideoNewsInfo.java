package com.evrovan.toptennews.base.newsinfo.typed;

/**
 * The Toutiao video item that TouTiaoNewsParser builds; the video pages and list items take it
 * under this name.
 */
public class VideoNewsInfo extends TTVideoNewsInfo {
}
