/*
 * Adds numeric group and item ids to a OneNewsInfo. getListID and getDocID return them as decimal
 * strings and no longer read the listID and docID fields.
 */
package com.evrovan.toptennews.base.newsinfo.typed;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class GroupedNewsInfo extends OneNewsInfo implements NewsIdentity {
  public long groupID;
  public long itemID;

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
