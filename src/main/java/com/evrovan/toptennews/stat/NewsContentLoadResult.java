/*
 * Mutable timing record for one image load, kept per URL by RequestTimingStore.
 */
package com.evrovan.toptennews.stat;

public class NewsContentLoadResult {
    public boolean success;
    public long requestTime;
    public long connectTime;
    public long firstDataTime;
    public long receiveDataTime;
    public String source;
}
