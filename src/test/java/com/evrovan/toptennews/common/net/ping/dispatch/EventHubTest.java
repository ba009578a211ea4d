/*
 * Sends PbiEvent reports through EventHub while JVM proxy properties route plain HTTP to a local
 * server. The server stores each request's method, URI, Host header and body in received. Because
 * the request goes through a proxy, the URI arrives in absolute form, so the tests can check the
 * real stats host and path without reaching it. The proxy properties are JVM-wide, which is why
 * tearDown clears them.
 */
package com.evrovan.toptennews.common.net.ping.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.evrovan.toptennews.base.analytics.PbiEvent;
import com.evrovan.toptennews.base.analytics.PbiEventType;
import com.evrovan.toptennews.utils.CommonUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reports reach the stats endpoint of UrlConfig; a local server stands in for it as a proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventHubTest {
    private HttpServer server;
    /**
     * The handler thread adds to the queue and the test thread polls it with a five-second
     * timeout; a null from poll means no report arrived in time.
     */
    private final BlockingQueue<String[]> received = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders().getFirst("Host"), new String(body, "UTF-8")});
            // Status 204 with length -1 answers without a body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void eventIsSentAsQueryOfItsTableEntry() throws Exception {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_HOTLIST_CLICK, "http://n/1 a"));
        String[] request = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no report", request);
        assertEquals("GET", request[0]);
        assertEquals("pingback.stats.example", request[2]);
        assertTrue(request[1], request[1].startsWith("http://pingback.stats.example/df.gif?appid="));
        assertTrue(request[1], request[1].contains("&sys=android&"));
        // The docid value is form-encoded: ':' and '/' become %3A and %2F, and the space becomes
        // '+'.
        assertTrue(request[1], request[1].endsWith("&type=hotlistclick&docid=http%3A%2F%2Fn%2F1+a"));
    }

    @Test
    public void largeEventGoesAsPostBody() throws Exception {
        // With the leading true the report goes as a POST. The URI has no query, and the
        // parameters travel in the body, ending with the URL-encoded JSON list in data.
        EventHub.getInstance().post(new PbiEvent(true, PbiEventType.PBI_APP_LIST, "[\"a\",\"b\"]"));
        String[] request = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no report", request);
        assertEquals("POST", request[0]);
        assertEquals("http://pingback.stats.example/df.gif", request[1]);
        assertTrue(request[3], request[3].endsWith("&type=applst&data=%5B%22a%22%2C%22b%22%5D"));
    }
}
