/*
 * Forwards to BaseStationUtils for the serving cell id.
 */
package com.evrovan.toptennews.utils;

public class BaseStation {
    /** See BaseStationUtils.getBaseStationId. */
    public static int getBaseStationId() {
        return BaseStationUtils.getBaseStationId();
    }
}
