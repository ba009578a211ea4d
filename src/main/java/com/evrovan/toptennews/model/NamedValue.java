/*
 * Plain holder pairing a public String app with a public int value.
 */
package com.evrovan.toptennews.model;

public class NamedValue {
  public String app;
  public int value;
}
