/*
 * Runs real HTTP requests through RequestExecutor against a local HttpServer. Through the default
 * EventBus, it checks what result code and parsed result each event carries when it is posted
 * back. setUp starts the server on a free port, with /ok answering 200 and /busy answering 503,
 * both sending the same JSON body, and registers the test as a subscriber. tearDown undoes both.
 * Each test executes a request, then waits in awaitPosted for the one event it should produce.
 */
package com.evrovan.network.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventTaskTest {
    public static class Reply {
        int status;
        String statusText;
    }

    private HttpServer server;
    private String base;
    /**
     * Filled by onEvent. awaitPosted expects exactly one entry per request.
     */
    private final List<EventTask<?>> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(EventTask<?> event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> reply(exchange, 200));
        server.createContext("/busy", exchange -> reply(exchange, 503));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        EventBus.getDefault().register(this);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code) throws java.io.IOException {
        // Both routes send this body. A status of 3 and a statusText of "later" in a result
        // therefore show that the body was parsed, whatever the HTTP code.
        byte[] body = "{\"status\":3,\"statusText\":\"later\"}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    private EventTask<?> awaitPosted() throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, about five seconds, and idles the main looper each
        // round so that posts queued onto it are delivered.
        for (int i = 0; i < 500 && posted.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one event must have arrived. A second post, or none, fails here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void replyIsParsedIntoTheEventsClassAndPosted() throws Exception {
        RequestEvent<Reply> event = new RequestEvent<>(Reply.class);
        new RequestExecutor(base + "/ok", event).execute();
        assertSame(event, awaitPosted());
        assertEquals(EventTask.RESULT_SUCCESS, event.resultCode);
        assertEquals(3, event.mResult.status);
        assertEquals("later", event.mResult.statusText);
    }

    @Test
    public void maskAsksForTheBodyOfAnErrorStatus() throws Exception {
        ResponseEvent event = new ResponseEvent();
        // With HTTP_ERROR in the mask, the 503 is reported as RESULT_HTTP_ERROR and its body is
        // still parsed, here into a JSONObject.
        event.setNotifyMask(EventTask.RESULT_HTTP_ERROR | EventTask.RESULT_NETWORK_ERROR);
        new RequestExecutor(base + "/busy", event).execute(1);
        awaitPosted();
        assertEquals(EventTask.RESULT_HTTP_ERROR, event.resultCode);
        assertEquals(3, ((JSONObject) event.mResult).getInt("status"));
    }

    @Test
    public void unreachableServerGivesFailedOrNetworkErrorByMask() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ResponseEvent plain = new ResponseEvent();
        new RequestExecutor("http://127.0.0.1:" + port + "/x", plain).execute(1);
        awaitPosted();
        // Without a mask, a refused connection is a plain RESULT_FAILED with no result.
        assertEquals(EventTask.RESULT_FAILED, plain.resultCode);
        assertNull(plain.mResult);

        // Cleared so that the second request's event is again the only one awaitPosted sees.
        posted.clear();
        ResponseEvent masked = new ResponseEvent();
        masked.setNotifyMask(EventTask.RESULT_NETWORK_ERROR);
        new RequestExecutor("http://127.0.0.1:" + port + "/x", masked).execute(1);
        awaitPosted();
        assertEquals(EventTask.RESULT_NETWORK_ERROR, masked.resultCode);
    }
}
