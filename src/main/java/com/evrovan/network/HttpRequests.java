/*
 * Runs HTTP requests through one lazily built, shared OkHttpClient and drives an AbstractTask's
 * callbacks around each call. First prepare and onStart run, then the body is parsed on OkHttp's
 * background thread, then onResult or onFailure is followed by onFinish on the main thread through
 * runOnMain. enqueue does the work: Builder (from get() or post()) builds a Request and hands it
 * to enqueue, while executeSync is a blocking path that uses no task. A task with its own timeout
 * gets a client derived from the shared one.
 */
package com.evrovan.network;

import android.os.Handler;
import android.os.Looper;

import com.evrovan.network.task.AbstractTask;
import com.evrovan.toptennews.common.net.download.config.DownloadOptions;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Entry of the library: the shared client, and the engine that runs a request for an AbstractTask
 * (parse in the background, deliver on the main thread). get()/post() give a small fluent form.
 */
public class HttpRequests {
    /**
     * volatile so that the double-checked build in client() publishes a fully built client;
     * setClient swaps it for every call made afterwards.
     */
    private static volatile OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setClient(OkHttpClient httpClient) {
        client = httpClient;
    }

    /** The shared client; it keeps the JVM's default ProxySelector. */
    public static OkHttpClient client() {
        if (client == null) {
            synchronized (HttpRequests.class) {
                if (client == null) {
                    // Built once, under the class lock, only when no client was set: 15 s to
                    // connect and 20 s per read.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline, so onStart happens before the call is even
        // enqueued; otherwise it is posted, and the handler runs posts in order, so a posted
        // onStart precedes the later result or failure post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static Builder get() {
        return new Builder("GET");
    }

    public static Builder post() {
        return new Builder("POST");
    }

    /** Runs request asynchronously for task; a failed call is tried again up to retries times. */
    public static <T> Call enqueue(Request request, final AbstractTask<T> task, final int requestType,
                                   final int retries) {
        OkHttpClient httpClient = client();
        if (task != null && task.getTimeout() > 0) {
            // newBuilder keeps the shared client's pool and dispatcher; callTimeout bounds the
            // whole call, so a timeout of 10 gives up after 10 s in total.
            httpClient = httpClient.newBuilder().callTimeout(task.getTimeout(), TimeUnit.SECONDS).build();
        }
        final Request sent = request;
        if (task != null) {
            // Must run before the call: the requestType stored here later picks how convertBody
            // turns the bytes.
            task.prepare(requestType);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    task.onStart(sent, requestType);
                }
            });
        }
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            // This same callback is re-enqueued on each clone, so the count carries across
            // attempts: retries 2 gives up to three attempts in all.
            int left = retries;

            @Override
            public void onFailure(Call call, IOException e) {
                // Post-decrement: a retry happens only while left was still positive, and a
                // canceled call is never retried.
                if (left-- > 0 && !call.isCanceled()) {
                    call.clone().enqueue(this);
                    return;
                }
                fail(task, call, e, requestType);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An HTTP error status or a parse exception thrown in here reaches the task as
                    // onFailure.
                    handleResponse(task, call, response, requestType);
                } catch (Exception e) {
                    fail(task, call, e, requestType);
                } finally {
                    // Closes the response whether parsing succeeded or threw.
                    response.close();
                }
            }
        });
        return call;
    }

    private static <T> void handleResponse(final AbstractTask<T> task, Call call, Response response,
                                           final int requestType) throws Exception {
        ResponseBody body = response.body();
        // The body is read once into bytes, because a ResponseBody can be consumed only once.
        byte[] bytes = body != null ? body.bytes() : new byte[0];
        if (task == null) {
            return;
        }
        // A non-2xx status fails unless the task opts in through acceptsHttpError, as EventTask
        // does with its notify mask.
        if (!response.isSuccessful() && !task.acceptsHttpError()) {
            throw new IOException("HTTP " + response.code() + " for " + call.request().url());
        }
        MediaType type = body != null ? body.contentType() : null;
        task.setRawResponse(response.code(), bytes, type);
        // A copy with a fresh body over the same bytes lets onParse read the body again; the task
        // also holds the bytes through setRawResponse.
        Response copy = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
        final T result = task.onParse(copy, call);
        // onResult and onFinish share one Runnable, so they run back to back in that order.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                task.onResult(result, requestType);
                task.onFinish(requestType);
            }
        });
    }

    private static void fail(final AbstractTask<?> task, final Call call, final Throwable e,
                             final int requestType) {
        if (task == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                task.onFailure(call, e);
                task.onFinish(requestType);
            }
        });
    }

    /** Runs request on the calling thread and gives the body, or null when it fails. */
    public static String executeSync(Request request) {
        // try-with-resources closes the response; a non-2xx status, a missing body and an
        // IOException all give null, so null does not tell them apart.
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        private final String method;
        private String url;
        private String body;
        private MediaType mediaType = MediaTypes.JSON;
        private DownloadOptions options;

        Builder(String method) {
            this.method = method;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder options(DownloadOptions options) {
            this.options = options;
            return this;
        }

        public Call execute(AbstractTask<?> task) {
            Request.Builder request = new Request.Builder().url(url);
            if ("POST".equals(method)) {
                // GET sends no body; POST sends the body with the JSON type, or an empty string
                // when none was set.
                request.post(RequestBody.create(mediaType, body == null ? "" : body));
            }
            // Without options there is no retry.
            int retries = options != null ? options.getRetryCount() : 0;
            // Always TYPE_STRING, so a task that keeps the default conversion receives the body as
            // a String.
            return enqueue(request.build(), task, AbstractTask.TYPE_STRING, retries);
        }
    }
}
