package com.evrovan.toptennews.base.newsinfo.topten;

/**
 * A news item that can be played: the base of the video items the players and detail pages take.
 */
public class BaseNewsInfo extends OneNewsInfo {
}
