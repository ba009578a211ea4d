/*
 * Mutable holder for one OneNewsInfo reference, null until it is assigned.
 */
package com.evrovan.toptennews.model;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class NewsInfoHolder {
  public OneNewsInfo newsInfo;
}
