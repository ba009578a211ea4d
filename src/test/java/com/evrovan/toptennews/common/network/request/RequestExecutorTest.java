/*
 * Sends requests through RequestExecutor to a local HttpServer and records, in a ResponseCallback
 * subclass, the parsed reply or error and the thread each arrived on. The /list route stores the
 * raw query it received and answers a small JSON object; /broken answers 500. One test builds the
 * request with RequestBuilder parameters, the other passes a bare URL. Both wait for onFinish
 * before asserting, so onFinish must come after success and after failure alike.
 */
package com.evrovan.toptennews.common.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.network.callback.ResponseCallback;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestExecutorTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the atomic
     * reference.
     */
    private final AtomicReference<String> query = new AtomicReference<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"total_number\":3}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            // Status 500 with length -1, so the response has no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * onMain is set by whichever callback fires, by comparing the current looper with the main
     * looper. done is set only in onFinish, which await polls for.
     */
    private static class Recorder extends ResponseCallback {
        JSONObject json;
        Throwable error;
        boolean onMain;
        boolean done;

        @Override
        public void onUIResponse(JSONObject json, int requestType) {
            this.json = json;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Call call, Throwable e) {
            error = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFinish(int requestType) {
            done = true;
        }
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds, idling the main looper so results posted
     * there are delivered.
     */
    private static void await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 500 && !recorder.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", recorder.done);
    }

    @Test
    public void builtRequestReachesServerAndJsonReplyArrivesOnMainThread() throws Exception {
        Recorder recorder = new Recorder();
        RequestBuilder<Object> builder = new RequestBuilder<>();
        builder.setUrl(base + "/list").addParam("cmd", "get list").addIntParam("count", 20);
        new RequestExecutor(builder, recorder).execute(1);
        await(recorder);
        // The raw query shows the encoding: the space in "get list" becomes '+', and the int
        // parameter is sent as its decimal text.
        assertEquals("cmd=get+list&count=20", query.get());
        assertNotNull(recorder.json);
        assertEquals(3, recorder.json.getInt("total_number"));
        assertNull(recorder.error);
        assertTrue(recorder.onMain);
    }

    @Test
    public void serverErrorReachesOnFailure() throws Exception {
        Recorder recorder = new Recorder();
        new RequestExecutor(base + "/broken", recorder).execute(1);
        await(recorder);
        // The 500 status is reported through onError, with no JSON delivered, and still on the
        // main thread.
        assertNotNull(recorder.error);
        assertNull(recorder.json);
        assertTrue(recorder.onMain);
    }
}
