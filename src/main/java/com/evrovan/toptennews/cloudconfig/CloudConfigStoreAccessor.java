package com.evrovan.toptennews.cloudconfig;

/**
 * Where cloud config values are kept between runs.
 */
public interface CloudConfigStoreAccessor {
    Object read(String key, Object defaultValue);

    void write(String key, Object value);
}
