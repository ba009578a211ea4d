/*
 * Runs a local HTTP server as a relay and checks that proxy settings written to SettingsStore
 * reach the shared HTTP client. Settings are written first, then reloadProxy applies them. A
 * request through RequestExecutor must then arrive at the relay, and turning the flag off and
 * reloading again must leave the client with no proxy. tearDown repeats that reset so a failed
 * assertion cannot leave the proxy on for later tests.
 */
package com.evrovan.toptennews.net.toutiaobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.SettingsStore;
import com.evrovan.toptennews.utils.config.SettingsStore.SettingKey;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The relay proxy of the cloud config is applied to the shared client, and removed again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToutiaoNetClientTest {
    /**
     * A fresh relay per test, bound to loopback on a free port and echoing what it received.
     */
    private HttpServer relay;

    @Before
    public void setUp() throws Exception {
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestHeaders().getFirst("Host") + " "
                    + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            // The length is known before writing, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        relay.start();
    }

    @After
    public void tearDown() {
        // Runs even if the test failed, because the client is a singleton and would otherwise keep
        // the relay for later tests.
        SettingsStore.getInstance().setBoolean(SettingKey.ToutiaoViaProxy, false);
        ToutiaoNetClient.getInstance().reloadProxy();
        relay.stop(0);
    }

    @Test
    public void configuredRelayCarriesFeedRequests() {
        SettingsStore store = SettingsStore.getInstance();
        store.setBoolean(SettingKey.ToutiaoViaProxy, true);
        store.setString(SettingKey.ToutiaoProxyAddr, "127.0.0.1");
        store.setInt(SettingKey.ToutiaoProxyPort, relay.getAddress().getPort());
        // The type is stored as the Proxy.Type ordinal: DIRECT is 0, HTTP 1, SOCKS 2.
        store.setInt(SettingKey.ToutiaoProxyType, Proxy.Type.HTTP.ordinal());
        ToutiaoNetClient.getInstance().reloadProxy();

        String reply = new RequestExecutor(new RequestBuilder<>().setUrl("http://ic.feed.example/list")
                .addParam("count", "20")).requestSync(String.class, 0);
        assertEquals("ic.feed.example http://ic.feed.example/list?count=20", reply);

        store.setBoolean(SettingKey.ToutiaoViaProxy, false);
        ToutiaoNetClient.getInstance().reloadProxy();
        // HttpRequests.client() is the shared client that reloadProxy changes; a null proxy means
        // it is back to connecting directly.
        assertNull(HttpRequests.client().proxy());
    }
}
