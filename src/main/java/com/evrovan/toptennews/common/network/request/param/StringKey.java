/*
 * Writes a text parameter's value unchanged, sending a null value as an empty string.
 */
package com.evrovan.toptennews.common.network.request.param;

/**
 * Key of a text parameter.
 */
public class StringKey extends Param.Key<String> {
    public StringKey(String name) {
        super(name);
    }

    @Override
    public String text(String value) {
        return value == null ? "" : value;
    }
}
