package com.evrovan.network.task;

import com.evrovan.network.RequestCall;

import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of one request. The body is parsed on a background thread (onParse, parseResponse,
 * onResponse(Response, Call), each falling through to the next), the result then reaches the main
 * thread through onResult and onUIResponse; onStart comes first, onFailure (then onError) on an
 * I/O error, an unsuccessful HTTP status or a parse error, onFinish last.
 */
public abstract class AbstractTask<T> {
    /** Response types: the body as a String, or as a JSONObject. */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_JSON = 1;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAILED = 4;
    private static final String[] STATUS_NAMES = {"idle", "running", "progress", "success", "failed"};

    protected int requestType;
    protected int httpCode;
    protected int timeoutSeconds;
    private byte[] rawBody;
    private MediaType contentType;

    public static String statusName(int status) {
        return status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "unknown";
    }

    /** Set by the executor before the request is sent. */
    public void prepare(int requestType) {
        this.requestType = requestType;
    }

    /** Set by the executor once the body is read, before onParse. */
    public void setRawResponse(int httpCode, byte[] body, MediaType contentType) {
        this.httpCode = httpCode;
        this.rawBody = body;
        this.contentType = contentType;
    }

    public int getTimeout() {
        return timeoutSeconds;
    }

    /** Whether an unsuccessful HTTP status is still parsed and delivered as a result. */
    public boolean acceptsHttpError() {
        return false;
    }

    public void onStart(Request request, int requestType) {
    }

    public void onProgress(long sent, long downloaded, int progress) {
    }

    public T onParse(Response response, Call call) throws Exception {
        return parseResponse(response, call);
    }

    public T parseResponse(Response response, Call call) throws Exception {
        return onResponse(response, call);
    }

    @SuppressWarnings("unchecked")
    public T onResponse(Response response, Call call) throws Exception {
        return (T) convertBody(rawBody, requestType);
    }

    /** The body as the response type asks: TYPE_JSON gives a JSONObject (null if it is none). */
    protected Object convertBody(byte[] body, int type) {
        String text = bodyString(body);
        if (type == TYPE_JSON) {
            return toJson(text);
        }
        return text;
    }

    protected String bodyString(byte[] body) {
        if (body == null) {
            return null;
        }
        Charset charset = contentType != null ? contentType.charset(Charset.forName("UTF-8"))
                : Charset.forName("UTF-8");
        return new String(body, charset);
    }

    protected static JSONObject toJson(Object value) {
        if (value instanceof JSONObject || value == null) {
            return (JSONObject) value;
        }
        try {
            return new JSONObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public void onResult(T result, int requestType) {
        onUIResponse(result, requestType);
    }

    public void onUIResponse(T result, int requestType) {
    }

    public void onFailure(Call call, Throwable e) {
        onFailure(new RequestCall(call), e);
    }

    public void onFailure(RequestCall call, Throwable e) {
        onError(call.call(), e);
    }

    public void onError(Call call, Throwable e) {
    }

    public void onFinish(int requestType) {
    }
}
