package com.evrovan.network.callback;

import com.evrovan.network.task.AbstractTask;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback that parses the JSON body into an object of the given class with Gson, in the
 * background, and hands it to onResponse(Object, int) on the main thread.
 */
public class ParsedCallback extends AbstractTask<Object> {
    private static final Gson GSON = new Gson();
    private final Class<?> resultClass;

    public ParsedCallback(Class<?> resultClass) {
        this.resultClass = resultClass;
    }

    @Override
    public Object onResponse(Response response, Call call) throws Exception {
        String body = response.body() != null ? response.body().string() : null;
        return body == null ? null : GSON.fromJson(body, resultClass);
    }

    @Override
    public void onUIResponse(Object result, int requestType) {
        onResponse(result, requestType);
    }

    public void onResponse(Object result, int requestType) {
    }
}
