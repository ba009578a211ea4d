/*
 * Extends a video news item with a video id, dimensions, group and item ids and a video type, and
 * builds the URL that requests the video's play addresses.
 */
package com.evrovan.toptennews.base.newsinfo.typed;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.Date;

public class ToutiaoVideoNewsInfo extends VideoNewsInfo implements NewsIdentity {
  public String videoID;
  public int width;
  public int height;
  public long groupID;
  public long itemID;
  public int aggrType;
  public String videoType;

  public ToutiaoVideoNewsInfo() {
    super();
  }

  public ToutiaoVideoNewsInfo(ToutiaoVideoNewsInfo info) {
    super();
    copyFromOther(info);
  }

  @Override
  public void copyFromOther(OneNewsInfo oneNewsInfo) {
    super.copyFromOther(oneNewsInfo);
    ToutiaoVideoNewsInfo videoNewsInfo = (ToutiaoVideoNewsInfo) oneNewsInfo;
    videoID = videoNewsInfo.videoID;
    width = videoNewsInfo.width;
    height = videoNewsInfo.height;
    groupID = videoNewsInfo.groupID;
    itemID = videoNewsInfo.itemID;
    aggrType = videoNewsInfo.aggrType;
    videoType = videoNewsInfo.videoType;
  }

  /**
   * Hashes the timestamp, fixed user and version tags, the video id, the video type and a constant
   * into one string via CommonUtils.hash. The same ts must appear in the URL for the two to match.
   */
  public String getAntiStealString(long ts) {
    return CommonUtils.hash("ts" + ts + "usertoutiaoversion1" + "video" + videoID +
        "vtype" + videoType + "YOUR_VIDEO_SIGN_SECRET");
  }

  /**
   * ts is the current time in whole seconds; it is placed in the path next to the hash computed
   * from that same ts, so each call builds a fresh URL.
   */
  public String getVideoInfoRequestUrl() {
    long ts = new Date().getTime() / 1000;
    return "http://ib.snssdk.com/video/urls/1/toutiao/" + ts +
        "/" + getAntiStealString(ts) + "/" + videoType + "/" + videoID;
  }

  @Override
  public long getGroupId() {
    return groupID;
  }

  @Override
  public long getItemId() {
    return itemID;
  }

  @Override
  public String getListID() {
    return String.valueOf(getGroupId());
  }

  @Override
  public String getDocID() {
    return String.valueOf(getItemId());
  }
}
