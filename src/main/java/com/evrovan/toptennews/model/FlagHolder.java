/*
 * Mutable holder for a single public boolean flag, false until set.
 */
package com.evrovan.toptennews.model;

public class FlagHolder {
  public boolean flag;
}
