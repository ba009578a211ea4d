package com.evrovan.toptennews.common.network.request;

import com.evrovan.network.HttpRequests;
import com.evrovan.network.task.AbstractTask;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Runs a RequestBuilder's request for a callback: asynchronously (the body parsed in the
 * background, the result on the main thread) or on the calling thread. The int argument of the
 * run methods is the response type handed to the callback (0: String, 1: JSONObject).
 */
public class RequestExecutor {
    private final RequestBuilder request;
    private final AbstractTask callback;
    private Call call;

    public RequestExecutor(RequestBuilder request) {
        this(request, null);
    }

    public RequestExecutor(RequestBuilder request, AbstractTask callback) {
        this.request = request;
        this.callback = callback;
    }

    public RequestExecutor(String url) {
        this(url, null);
    }

    public RequestExecutor(String url, AbstractTask callback) {
        this(new RequestBuilder<>().setUrl(url), callback);
    }

    public RequestBuilder getRequest() {
        return request;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public void execute() {
        execute(AbstractTask.TYPE_STRING);
    }

    /** GET, or POST when the builder has a body. */
    public void execute(int requestType) {
        run(request.toRequest(), requestType);
    }

    public void start() {
        execute();
    }

    public void send(int requestType) {
        execute(requestType);
    }

    public void startGet(int requestType) {
        run(new Request.Builder().url(request.buildUrl()).build(), requestType);
    }

    public void startPost(int requestType) {
        request.setBody(request.body == null ? "" : request.body);
        run(request.toRequest(), requestType);
    }

    public void post(int requestType, MediaType mediaType) {
        request.setMediaType(mediaType);
        startPost(requestType);
    }

    public void executeNetwork() {
        run(request.toRequest().newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build(),
                AbstractTask.TYPE_STRING);
    }

    /** Takes a stored reply when the client's cache has one, the network otherwise. */
    public void executeCached() {
        CacheControl stale = new CacheControl.Builder()
                .maxStale(Integer.MAX_VALUE, java.util.concurrent.TimeUnit.SECONDS).build();
        run(request.toRequest().newBuilder().cacheControl(stale).build(), AbstractTask.TYPE_STRING);
    }

    private void run(Request httpRequest, int requestType) {
        call = HttpRequests.enqueue(httpRequest, callback, requestType, 0);
    }

    public <R> R execute(Class<R> resultClass) {
        return requestSync(resultClass, AbstractTask.TYPE_STRING);
    }

    public <R> R execute(Class<R> resultClass, int requestType) {
        return requestSync(resultClass, requestType);
    }

    /** Runs on the calling thread; the body as String, JSONObject or a Gson type, null on failure. */
    @SuppressWarnings("unchecked")
    public <R> R requestSync(Class<R> resultClass, int requestType) {
        String body = HttpRequests.executeSync(request.toRequest());
        if (body == null || resultClass == String.class) {
            return (R) body;
        }
        if (resultClass == JSONObject.class) {
            try {
                return (R) new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        }
        return new Gson().fromJson(body, resultClass);
    }
}
