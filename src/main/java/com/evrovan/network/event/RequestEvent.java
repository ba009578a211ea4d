package com.evrovan.network.event;

import com.google.gson.Gson;

/**
 * Event whose reply is parsed with Gson into the given class; without a class it carries the
 * JSONObject.
 */
public class RequestEvent<T> extends EventTask<T> {
    private static final Gson GSON = new Gson();
    private Class<T> resultClass;

    public RequestEvent() {
    }

    public RequestEvent(Class<T> resultClass) {
        this.resultClass = resultClass;
    }

    @Override
    protected Object convertBody(byte[] body, int type) {
        if (resultClass == null) {
            return super.convertBody(body, type);
        }
        String text = bodyString(body);
        return text == null ? null : GSON.fromJson(text, resultClass);
    }
}
