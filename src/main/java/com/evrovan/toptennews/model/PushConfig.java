/*
 * Plain holder for an app string, an int config type and an enabled flag.
 */
package com.evrovan.toptennews.model;

public class PushConfig {
  public String app;
  public int configType;
  public boolean configEnabled;
}
