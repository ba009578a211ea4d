/*
 * Reads the serving cell through TelephonyManager.getCellLocation and returns its id, or -1 when
 * that cannot be read.
 */
package com.evrovan.toptennews.utils;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public class BaseStationUtils {
    /** Id of the serving cell (GSM/UMTS/LTE cid or CDMA base station id); -1 when unknown. */
    @SuppressWarnings("deprecation")
    public static int getBaseStationId() {
        Context context = CommonUtils.getContext();
        // Without an application context there is no telephony service to ask.
        if (context == null) {
            return -1;
        }
        // Any exception while reading the location gives -1 rather than an error to the caller.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = tm == null ? null : tm.getCellLocation();
            if (location instanceof GsmCellLocation) {
                // getCid itself may give -1 when the cell is unknown, matching the fallback below.
                return ((GsmCellLocation) location).getCid();
            } else if (location instanceof CdmaCellLocation) {
                return ((CdmaCellLocation) location).getBaseStationId();
            }
        } catch (Exception e) {
        }
        // Reached with no location or a location of another type.
        return -1;
    }
}
