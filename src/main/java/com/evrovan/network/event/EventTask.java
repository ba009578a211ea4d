package com.evrovan.network.event;

import com.evrovan.network.task.AbstractTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * A request whose outcome is posted on the EventBus as the task itself, from the main thread:
 * mResult holds the parsed body (a JSONObject by default), resultCode tells what happened.
 * The notify mask asks for the finer codes RESULT_HTTP_ERROR (the body of an unsuccessful
 * status is still parsed) and RESULT_NETWORK_ERROR in place of RESULT_FAILED.
 */
public class EventTask<T> extends AbstractTask<T> {
    public static final int RESULT_SUCCESS = 2;
    public static final int RESULT_FAILED = 4;
    public static final int RESULT_HTTP_ERROR = 8;
    public static final int RESULT_NETWORK_ERROR = 16;

    public T mResult;
    public int resultCode;
    public Throwable mError;
    protected int notifyMask;

    public void setNotifyMask(int mask) {
        notifyMask = mask;
    }

    public void setRequestType(int mask) {
        notifyMask = mask;
    }

    public void setParseType(int mask) {
        notifyMask = mask;
    }

    /** Whole-call timeout in seconds. */
    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    @Override
    public boolean acceptsHttpError() {
        return (notifyMask & RESULT_HTTP_ERROR) != 0;
    }

    @Override
    protected Object convertBody(byte[] body, int type) {
        return toJson(bodyString(body));
    }

    @Override
    public void onUIResponse(T result, int requestType) {
        mResult = result;
        resultCode = httpCode >= 200 && httpCode < 300 ? RESULT_SUCCESS : RESULT_HTTP_ERROR;
        EventBus.getDefault().post(this);
    }

    @Override
    public void onError(Call call, Throwable e) {
        mResult = null;
        mError = e;
        resultCode = (notifyMask & RESULT_NETWORK_ERROR) != 0 ? RESULT_NETWORK_ERROR : RESULT_FAILED;
        EventBus.getDefault().post(this);
    }
}
