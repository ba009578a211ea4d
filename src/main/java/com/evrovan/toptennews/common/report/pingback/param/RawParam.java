package com.evrovan.toptennews.common.report.pingback.param;

/**
 * A ready query fragment ("a=1&b=2") that is appended as it is.
 */
public class RawParam extends EventParam {
    public RawParam() {
        super("");
    }

    @Override
    protected String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public String format(Object value) {
        return valueOf(value);
    }
}
