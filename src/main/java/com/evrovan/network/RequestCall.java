package com.evrovan.network;

import okhttp3.Call;

/**
 * Handle of one running request, handed to failure callbacks; wraps the okhttp3 call.
 */
public class RequestCall {
    private final Call call;

    public RequestCall(Call call) {
        this.call = call;
    }

    public Call call() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
