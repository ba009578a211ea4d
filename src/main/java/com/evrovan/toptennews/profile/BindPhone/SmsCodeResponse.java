/*
 * Gson-mapped SMS reply: status 0 switches the page to code entry, and statusText is toasted.
 */
package com.evrovan.toptennews.profile.BindPhone;

import com.google.gson.annotations.SerializedName;

public class SmsCodeResponse {
    @SerializedName("statusText")
    public String statusText;

    @SerializedName("status")
    public int status;
}
