/*
 * Writes an integer parameter's value as decimal text, sending a null value as "0".
 */
package com.evrovan.toptennews.common.network.request.param;

/**
 * Key of an integer parameter.
 */
public class IntKey extends Param.Key<Integer> {
    public IntKey(String name) {
        super(name);
    }

    @Override
    public String text(Integer value) {
        return value == null ? "0" : value.toString();
    }
}
