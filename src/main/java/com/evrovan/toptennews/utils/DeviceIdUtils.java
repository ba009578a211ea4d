package com.evrovan.toptennews.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Ids that tell devices and installs apart in requests.
 */
public class DeviceIdUtils {
    /** Machine id: md5 of the device's Android id. */
    public static String getMid() {
        Context context = CommonUtils.getContext();
        return context == null ? "" : CommonUtils.hash(CommonUtils.getAndroidId(context));
    }

    /** Install id: the uuid made on the first start. */
    public static String getXid() {
        return CommonUtils.getUuid(CommonUtils.getContext());
    }

    /** IMEI, or the Android id where the IMEI cannot be read. */
    public static String getDeviceId(Context context) {
        String imei = CommonUtils.getImei(context);
        return TextUtils.isEmpty(imei) ? CommonUtils.getAndroidId(context) : imei;
    }

    /** This install of the client. */
    public static String getClientId(Context context) {
        return getXid();
    }
}
