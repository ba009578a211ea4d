/*
 * Pair of public long start and end times, both zero by default.
 */
package com.evrovan.toptennews.model;

public class TimeRange {
  public long startTime;
  public long endTime;
}
