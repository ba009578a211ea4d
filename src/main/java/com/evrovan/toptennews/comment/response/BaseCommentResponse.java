package com.evrovan.toptennews.comment.response;

import com.google.gson.annotations.SerializedName;

/**
 * Status and message common to every comment service reply; status 0 is success.
 */
public class BaseCommentResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("msg")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
