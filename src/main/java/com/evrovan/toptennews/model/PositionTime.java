/*
 * Pairs an int position with a timestamp in milliseconds; both are set by the constructor and stay
 * public.
 */
package com.evrovan.toptennews.model;

public class PositionTime {
  public int position;
  public long timeMillis;

  public PositionTime(int position, long timeMillis) {
    this.position = position;
    this.timeMillis = timeMillis;
  }
}
