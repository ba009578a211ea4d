package com.evrovan.network.callback;

import com.evrovan.network.task.AbstractTask;

import org.json.JSONObject;

/**
 * Callback that takes the body as the request's response type (String, or JSONObject for type 1).
 * On the main thread the result passes onUIResponse, onResponse, onSuccess and finally
 * onUIResponse(JSONObject, int) with the body as a JSONObject (null when it is none).
 */
public class ResponseCallback extends AbstractTask<Object> {
    @Override
    public void onUIResponse(Object result, int requestType) {
        onResponse(result, requestType);
    }

    public void onResponse(Object result, int requestType) {
        onSuccess(result, requestType);
    }

    public void onSuccess(Object result, int requestType) {
        onUIResponse(toJson(result), requestType);
    }

    public void onUIResponse(JSONObject json, int requestType) {
    }
}
