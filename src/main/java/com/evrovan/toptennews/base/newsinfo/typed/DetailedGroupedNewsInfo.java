/*
 * Extends a ListNewsInfo with numeric group and item ids and a real width and height. getListID
 * and getDocID return those ids as decimal strings rather than any stored string ids.
 */
package com.evrovan.toptennews.base.newsinfo.typed;

import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;

public class DetailedGroupedNewsInfo extends ListNewsInfo implements NewsIdentity {
  public long groupID;
  public long itemID;

  public int realWidth;
  public int realHeight;

  public long getGroupId() {
    return groupID;
  }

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
