/*
 * Exercises CategoryLoader.loadLocal by routing HttpRequests' OkHttp client through a local
 * HttpServer used as an HTTP proxy, so whatever URL the loader requests reaches the handler. The
 * handler counts channel-list requests (queries containing cmd=getchlist) and answers every other
 * query with a city list. Until up[0] is set, it returns 500 with no body. The test walks three
 * starts: server failing (built-in lists), server answering (parsed lists), and a saved list (no
 * new request).
 */
package com.evrovan.toptennews.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.city.data.CityDataSource;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/** First start: the channel list comes from the server (reached through a local proxy). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryLoaderTest {
    /**
     * Kept in a field so tearDown can stop it even when an assertion fails.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Clears the proxied client so it does not outlive this test.
        HttpRequests.setClient(null);
    }

    @Test
    public void firstStartFetchesTheChannelListThenUsesTheSavedOne() throws Exception {
        CommonUtils.init(RuntimeEnvironment.getApplication());
        SeNewsApplication.setContext(RuntimeEnvironment.getApplication());
        // An empty saved list makes the first loadLocal act like a first start that must ask the
        // server.
        LocalCityManager.getInstance().applyEdits(new ArrayList<CategoryItem>());
        final AtomicInteger requests = new AtomicInteger();
        // An array so the handler lambda, which cannot capture a changing local, can read a flag
        // the test flips later.
        final boolean[] up = {false};
        // Port 0 picks a free port, which is read back through getAddress when the proxy is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // City requests share this handler but not the counter, so requests counts
            // channel-list calls only.
            boolean channels = query != null && query.contains("cmd=getchlist");
            if (channels) {
                requests.incrementAndGet();
            }
            // The channel body has four entries, but the last has no name and only three are
            // expected to load. The city body's second entry lacks an initial and is expected to
            // be skipped too, leaving a count of 1.
            byte[] body = (channels ? "{\"list\":[{\"name\":\"推荐\",\"id\":1},"
                    + "{\"name\":\"本地\",\"id\":2,\"title\":\"同城\"},"
                    + "{\"name\":\"财经\",\"id\":3,\"subscribed\":false},{\"id\":4}]}"
                    : "{\"list\":[{\"name\":\"苏州\",\"initial\":\"S\",\"top\":true},{\"name\":\"x\"}]}")
                    .getBytes("UTF-8");
            // A length of -1 tells HttpServer no body follows, which is why the body is written
            // only when up[0] is true.
            exchange.sendResponseHeaders(up[0] ? 200 : 500, up[0] ? body.length : -1);
            if (up[0]) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closed in both branches, so a failing request also ends promptly instead of hanging
            // the client.
            exchange.close();
        });
        server.start();
        HttpRequests.setClient(new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress("127.0.0.1", server.getAddress().getPort()))).build());

        // No answer: the built-in lists.
        CategoryLoader.loadLocal();
        // One channel request while the server is down. The loader falls back to built-in lists,
        // with 推荐 as the first channel and 北京 as the first city.
        assertEquals(1, requests.get());
        assertEquals("推荐", CategoryLoader.getCategories().get(0).getName());
        assertEquals("北京", CityDataSource.getCityAt(0).getName());

        // Now the server answers and the same call parses the JSON. Entry 2 gets the title 同城 and
        // entry 3 is unsubscribed.
        up[0] = true;
        CategoryLoader.loadLocal();
        List<CategoryItem> loaded = CategoryLoader.getCategories();
        assertEquals(3, loaded.size());
        assertEquals("同城", loaded.get(1).getTitle());
        assertFalse(loaded.get(2).isSubscribed());
        assertEquals(1, CityDataSource.getCount());
        assertEquals('S', CityDataSource.getCityAt(0).getInitial());
        assertTrue(CityDataSource.getCityAt(0).isTop());

        // The startup task keeps them; the next start reads them back without asking.
        LocalCityManager.getInstance().setCategories(loaded);
        // With categories saved, loadLocal reads them back. The request count stays at 2, and the
        // saved order is kept, with 财经 third.
        CategoryLoader.loadLocal();
        assertEquals(2, requests.get());
        assertEquals("财经", CategoryLoader.getCategories().get(2).getName());
    }
}
