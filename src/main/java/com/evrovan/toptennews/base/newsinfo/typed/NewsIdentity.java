/*
 * Exposes a news item's numeric group id and item id.
 */
package com.evrovan.toptennews.base.newsinfo.typed;

public interface NewsIdentity {
  public long getGroupId();
  public long getItemId();
}
