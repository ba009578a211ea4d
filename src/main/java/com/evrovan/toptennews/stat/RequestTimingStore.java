/*
 * Keeps per-URL timing records for network requests and image loads in two static maps. A put call
 * creates a new record stamped with the current time and the source, replacing any earlier record
 * for that URL. The set calls fill fields of an existing record and are ignored for URLs without
 * one, and remove drops the record. Empty or null URLs are ignored everywhere.
 */
package com.evrovan.toptennews.stat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestTimingStore {
    /**
     * The maps are public and can be reassigned; every method copes with a null map by doing
     * nothing or returning null.
     */
    public static volatile Map<String, ExtendedRequestRecord> requestRecords = new HashMap<>();
    public static volatile Map<String, NewsContentLoadResult> imageRecords = new HashMap<>();

    /**
     * Returns null for an empty URL, a null map or an unknown URL; a stored record is returned as
     * it is, so callers change it in place.
     */
    public synchronized static ExtendedRequestRecord getRequestRecord(String url) {
        if (!TextUtils.isEmpty(url) && requestRecords != null && requestRecords.containsKey(url)) {
            return requestRecords.get(url);
        }
        return null;
    }

    public synchronized static void removeRequestRecord(String url) {
        if (!TextUtils.isEmpty(url) && requestRecords != null && requestRecords.containsKey(url)) {
            requestRecords.remove(url);
        }
    }

    public synchronized static void removeImageRecord(String url) {
            if (!TextUtils.isEmpty(url) && imageRecords != null && imageRecords.containsKey(url)) {
                imageRecords.remove(url);
            }
    }

    public synchronized static NewsContentLoadResult getImageRecord(String url) {
        if (!TextUtils.isEmpty(url) && imageRecords != null && imageRecords.containsKey(url)) {
            return imageRecords.get(url);
        }
        return null;
    }

    /**
     * requestTime is wall-clock milliseconds, while the later times are whatever values callers
     * pass to the setters. Durations are therefore left to the reader: for example, a receive time
     * of 1500 minus a request time of 1200 gives 300 ms.
     */
    public synchronized static void putRequestRecord(String url, String source) {
        if (!TextUtils.isEmpty(url)) {
            ExtendedRequestRecord record = new ExtendedRequestRecord();
            record.requestTime = System.currentTimeMillis();
            record.source = source;
            if (requestRecords != null)
                requestRecords.put(url, record);
        }
    }

    public synchronized static void putImageRecord(String url, String source) {
        if (!TextUtils.isEmpty(url)) {
            NewsContentLoadResult result = new NewsContentLoadResult();
            result.requestTime = System.currentTimeMillis();
            result.source = source;
            if (imageRecords != null)
                imageRecords.put(url, result);
        }
    }

    /**
     * The record is looked up under the class lock and the field is written after the lock is
     * released. Calling this before putRequestRecord for the URL has no effect.
     */
    public static void setRequestReceiveTime(String url, long receiveTime) {
        ExtendedRequestRecord record = getRequestRecord(url);
        if (record != null) {
            record.receiveDataTime = receiveTime;
        }
    }

    public static void setRequestConnectTime(String url, long connectTime) {
        ExtendedRequestRecord record = getRequestRecord(url);
        if (record != null) {
            record.connectTime = connectTime;
        }
    }

    public static void setRequestCacheTime(String url, long cacheTime) {
        ExtendedRequestRecord record = getRequestRecord(url);
        if (record != null) {
            record.cacheTime = cacheTime;
        }
    }

    public static void setRequestFirstDataTime(String url, long firstDataTime) {
        ExtendedRequestRecord record = getRequestRecord(url);
        if (record != null) {
            record.firstDataTime = firstDataTime;
        }
    }

    public static void setRequestSuccess(String url, boolean success) {
        ExtendedRequestRecord record = getRequestRecord(url);
        if (record != null) {
            record.success = success;
        }
    }

    public static void setRequestExtraInfo(String url, String extraInfo) {
        ExtendedRequestRecord record = getRequestRecord(url);
        if (record != null) {
            record.extraInfo = extraInfo;
        }
    }

    /**
     * Image setters follow the same pattern and have no effect unless putImageRecord ran first for
     * this URL.
     */
    public static void setImageReceiveTime(String url, long receiveTime) {
        NewsContentLoadResult result = getImageRecord(url);
        if (result != null) {
            result.receiveDataTime = receiveTime;
        }
    }

    public static void setImageConnectTime(String url, long connectTime) {
        NewsContentLoadResult result = getImageRecord(url);
        if (result != null) {
            result.connectTime = connectTime;
        }
    }

    public static void setImageSuccess(String url, boolean success) {
        NewsContentLoadResult result = getImageRecord(url);
        if (result != null) {
            result.success = success;
        }
    }
}
