/*
 * Mutable timing record for one request, created and filled in field by field by
 * RequestTimingStore.
 */
package com.evrovan.toptennews.stat;

public class ExtendedRequestRecord {
    public boolean success;
    public long requestTime;
    public long connectTime;
    public long firstDataTime;
    public long receiveDataTime;
    public String source;

    public long cacheTime;
    public String extraInfo;
}
