package com.evrovan.toptennews.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class ValidationUtils {
    /**
     * True when the installed package is signed with a certificate whose hash code is
     * expectedSignatureHash (a re-signed copy of the app fails).
     */
    @SuppressWarnings("deprecation")
    public static Boolean validate(Context context, Integer expectedSignatureHash) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    if (signature.hashCode() == expectedSignatureHash) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
