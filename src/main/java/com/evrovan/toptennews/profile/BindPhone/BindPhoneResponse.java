/*
 * Gson-mapped bind reply: onBindPhoneEvent treats status 0 as success and toasts statusText.
 */
package com.evrovan.toptennews.profile.BindPhone;

import com.google.gson.annotations.SerializedName;

public class BindPhoneResponse {
    @SerializedName("statusText")
    public String statusText;

    @SerializedName("status")
    public int status;
}
