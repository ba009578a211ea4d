/*
 * Reads and writes long values by string key, with a caller-given default for absent keys.
 */
package com.evrovan.toptennews.utils.defake.service;

public interface SettingService {
    long getLong(String key, long defValue);

    void setLong(String key, long value);
}
