/*
 * Formats a long analytics parameter: a Number is narrowed to long, e.g. 2.7 sends "2"; null sends
 * "0".
 */
package com.evrovan.toptennews.common.report.pingback.param;

/**
 * A long parameter; null is sent as 0.
 */
public class LongParam extends EventParam {
    public LongParam(String name) {
        super(name);
    }

    @Override
    protected String valueOf(Object value) {
        return value instanceof Number ? String.valueOf(((Number) value).longValue())
                : value == null ? "0" : value.toString();
    }
}
