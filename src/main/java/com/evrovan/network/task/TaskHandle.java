package com.evrovan.network.task;

import okhttp3.Call;
import okhttp3.Request;

/**
 * A task whose state (one of the STATUS_ values of AbstractTask) can be read while it runs.
 */
public class TaskHandle extends AbstractTask<Object> {
    protected volatile int status = STATUS_IDLE;

    public int getStatus() {
        return status;
    }

    @Override
    public void onStart(Request request, int requestType) {
        status = STATUS_RUNNING;
    }

    @Override
    public void onResult(Object result, int requestType) {
        status = STATUS_SUCCESS;
        super.onResult(result, requestType);
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        status = STATUS_FAILED;
        super.onFailure(call, e);
    }
}
