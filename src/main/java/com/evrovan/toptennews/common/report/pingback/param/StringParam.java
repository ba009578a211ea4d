package com.evrovan.toptennews.common.report.pingback.param;

/**
 * A text parameter; null is sent empty.
 */
public class StringParam extends EventParam {
    public StringParam(String name) {
        super(name);
    }

    @Override
    protected String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }
}
