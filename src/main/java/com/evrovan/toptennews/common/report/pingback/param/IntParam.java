/*
 * Formats an integer analytics parameter: a Number is narrowed to int, e.g. 3.9 sends "3"; null
 * sends "0".
 */
package com.evrovan.toptennews.common.report.pingback.param;

/**
 * An integer parameter; null is sent as 0.
 */
public class IntParam extends EventParam {
    public IntParam(String name) {
        super(name);
    }

    @Override
    protected String valueOf(Object value) {
        return value instanceof Number ? String.valueOf(((Number) value).intValue())
                : value == null ? "0" : value.toString();
    }
}
