package com.evrovan.toptennews.common.report.pingback.param;

/**
 * Turns a parameter's value into the value that is sent.
 */
public interface ParamTransformer {
    Object transform(Object value);
}
