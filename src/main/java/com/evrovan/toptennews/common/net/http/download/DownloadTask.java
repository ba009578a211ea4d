/*
 * start posts onStart to the main thread, then enqueues the call on the shared client; okhttp's
 * callback thread streams the body into target and reports progress as it goes, and the final
 * outcome is posted back through HttpRequests.runOnMain. cancel and isCancelled act on the call,
 * so both do nothing before start has run.
 */
package com.evrovan.toptennews.common.net.http.download;

import com.evrovan.network.HttpRequests;
import com.evrovan.network.callback.RequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads url into a file in the background. The callback gets onStart, onProgress (bytes
 * written, total, percent), then on the main thread onResult(the File, HTTP status) or
 * onFailure; an unfinished file is deleted.
 */
public class DownloadTask {
    private static final int BUFFER_SIZE = 8192;

    private final String url;
    private final File target;
    /**
     * Volatile because setCallback may swap it while the download runs on another thread; every
     * delivery reads it once into a local, so a swap takes effect from the next event and a null
     * callback silences the rest.
     */
    private volatile RequestCallback callback;
    private volatile Call call;

    public DownloadTask(String url, File target, RequestCallback callback) {
        this.url = url;
        this.target = target;
        this.callback = callback;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public File getTarget() {
        return target;
    }

    public boolean isCancelled() {
        return call != null && call.isCanceled();
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public void start() {
        final Request request = new Request.Builder().url(url).build();
        // onStart goes to the callback present when start was called, even if it is replaced
        // before the posted runnable runs.
        final RequestCallback first = callback;
        if (first != null) {
            HttpRequests.runOnMain(new Runnable() {
                @Override
                public void run() {
                    first.onStart(request, 0);
                }
            });
        }
        call = HttpRequests.client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an IOException whose message starts with "HTTP "
                        // and the code, so it takes the same delete-and-fail path as a write
                        // error.
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    write(response.body());
                    final int code = response.code();
                    HttpRequests.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            RequestCallback current = callback;
                            if (current != null) {
                                current.setRawResponse(code, null, null);
                                current.onResult(target, code);
                                current.onFinish(code);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Removes the partly written file before reporting, so the failure is
                    // delivered with no partial target left behind.
                    target.delete();
                    fail(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void write(ResponseBody body) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long written = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                RequestCallback current = callback;
                if (current != null) {
                    // Runs on the download thread, not the main thread. The percent uses long
                    // arithmetic, e.g. 4096 of 8192 bytes gives 50; an unknown length
                    // (contentLength -1) reports 0.
                    current.onProgress(written, total, total > 0 ? (int) (written * 100 / total) : 0);
                }
            }
        }
    }

    private void fail(final Call failed, final Throwable e) {
        HttpRequests.runOnMain(new Runnable() {
            @Override
            public void run() {
                RequestCallback current = callback;
                if (current != null) {
                    current.onFailure(failed, e);
                    // Failure ends with onFinish(0), whereas success passes the HTTP status.
                    current.onFinish(0);
                }
            }
        });
    }
}
