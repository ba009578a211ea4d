package com.evrovan.toptennews.base.newsinfo;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

/**
 * Holds a single news item to be handed over to another place.
 * <p>
 * Use {@code setPending} to deliver your item.
 * Use {@code takePending} to take the item out.
 * <p>
 * PendingNewsHolder only support single-threaded access.
 */
public class PendingNewsHolder {

  /**
   * This is static, so there is one slot for the whole process. A second setPending before
   * takePending drops the first item.
   */
  private static OneNewsInfo pendingInfo = null;

  /**
   * Set your news to be delivered
   * @param newsInfo
   */
  public static void setPending(OneNewsInfo newsInfo) {
    pendingInfo = newsInfo;
  }

  /**
   * Take the NewsInfo out, and this instance holds no more NewsInfo any more.
   * @return NewsInfo the one delivered
   */
  public static OneNewsInfo takePending() {
    // The slot is cleared on read, so each item is taken at most once. A second call returns null.
    OneNewsInfo info = pendingInfo;
    pendingInfo = null;
    return info;
  }
}
