/*
 * Mutable holder for a single public int count, zero until set.
 */
package com.evrovan.toptennews.model;

public class CountHolder {
  public int count;
}
