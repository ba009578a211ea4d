/*
 * Runs the app's personal news-list loader for the 推荐 list against a NewsServer that is started by
 * NewsServer.start and registered as the proxy, then checks that a refresh and the page after it
 * both come back as parsed news items. Each load() call sends its request through
 * PersonalListLoader with one shared callback. That callback stores the delivered list, its last
 * index or an error code in fields, and load() idles the main looper until one of them is set.
 * tearDown stops the server and clears the JVM-wide proxy and trust-store properties.
 */
package standin.newsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.loader.personal.PersonalListLoader;
import com.evrovan.toptennews.net.loader.personal.PersonalRequest;
import com.evrovan.toptennews.net.newslist.NewsListCallback;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback.RefreshMode;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The app's own news-list request (net/loader/personal, net/newslist) answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppNewsListTest {
    private NewsServer server;
    /**
     * The callback sets these fields. load() resets loaded but never resets error, so an error
     * code from any load stays set for the rest of the test.
     */
    private List<OneNewsInfo> loaded;
    private long lastIndex;
    private Integer error;

    @After
    public void tearDown() {
        server.stop();
        // These proxy and trust-store properties apply to the whole JVM, so they are cleared after
        // each test rather than left pointing at a server that has stopped.
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(key);
        }
        HttpRequests.setClient(null);
    }

    /**
     * Only onNewsLoaded and onError record anything. load() waits on the fields they set, and
     * onListLoaded is ignored.
     */
    private final NewsListCallback callback = new NewsListCallback() {
        @Override
        public void onListLoaded(List<OneNewsInfo> newsList, String category, String database) {
        }

        @Override
        public void onNewsLoaded(String category, List<OneNewsInfo> newsList, int status, long last,
                                 long maxIndex, long timestamp, RefreshMode mode, Date startDate,
                                 boolean retry, boolean failFunction, String database) {
            loaded = newsList;
            // This is where this answer ended, and the second load pages from it.
            lastIndex = last;
        }

        @Override
        public void onError(String category, int errCode, String database) {
            error = errCode;
        }
    };

    /** oldest: the publish time of the oldest item shown, which a load sends as t. */
    private List<OneNewsInfo> load(RefreshMode mode, long fromIndex, int oldest) throws InterruptedException {
        // Cleared so the loop below waits for this load's answer and not for the previous one.
        loaded = null;
        new PersonalListLoader().load("推荐", mode, 10, false,
                PersonalRequest.create("推荐", fromIndex, 0, 0, oldest, 0, 0, true, new HashSet<Long>()), callback);
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms each, so roughly ten
        // seconds before the asserts below fail. The loop stops as soon as either a list or an
        // error has arrived.
        for (int i = 0; i < 1000 && loaded == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked before loaded so that a failed request reports its error code instead of only a
        // missing list.
        assertEquals(null, error);
        assertNotNull(loaded);
        return loaded;
    }

    @Test
    public void appNewsListRequestThroughTheProxySettingIsParsedIntoNewsItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.init(app);
        SeNewsApplication.setContext(app);
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
        HttpRequests.setClient(null);

        List<OneNewsInfo> first = load(RefreshMode.TASK_REFRESH_DATA, 0, 0);
        assertEquals(10, first.size());
        assertTrue(first.get(0).title.startsWith("人工智能大模型："));
        assertTrue(first.get(0).url.startsWith("http://web.news.example/a/"));
        boolean video = false;
        // Passes if at least one of the ten items was parsed into the video item type.
        for (OneNewsInfo info : first) {
            video |= info instanceof com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
        }
        assertTrue(video);

        long older = lastIndex;
        // Asks for the page below the first one: it starts from the first answer's lastIndex and
        // sends t as the publish time of that page's last, oldest item.
        List<OneNewsInfo> next = load(RefreshMode.TASK_LOAD_DATA, older, (int) first.get(first.size() - 1).publishTime);
        assertEquals(10, next.size());
        assertEquals(older - 1, next.get(0).index); // the page right below the first, newest first
        // Ten items counting down from older - 1 end at older - 10. For example, a first page
        // ending at index 40 gives items 39 down to 30.
        assertEquals(older - 10, lastIndex);
    }
}
