/*
 * Adds numeric group and item ids to an EmptyNewsInfo and exposes them through NewsIdentity.
 * getListID and getDocID return them as decimal strings, so groupID 42 gives "42".
 */
package com.evrovan.toptennews.base.newsinfo.typed;

import com.evrovan.toptennews.base.newsinfo.topten.EmptyNewsInfo;

public class AggregatedNewsInfo extends EmptyNewsInfo implements NewsIdentity {
  public long groupID;
  public long itemID;
  public int aggrType;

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
