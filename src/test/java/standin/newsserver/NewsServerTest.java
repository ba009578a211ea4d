package standin.newsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The stand-in reached as the app reaches it: okhttp with the app's own URLs (https included)
 * through the proxy setting, under Robolectric. Conscrypt is off: with it first among the providers
 * the JDK's TLS (which okhttp uses here) fails to initialise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewsServerTest {
    private static NewsServer server;
    private static OkHttpClient client;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
        client = new OkHttpClient();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(key);
        }
    }

    private static JsonObject call(String url, String postBody, String type) throws Exception {
        Request.Builder b = new Request.Builder().url(url);
        if (postBody != null) {
            b.post(RequestBody.create(MediaType.parse(type), postBody));
        }
        try (Response r = client.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Query as comment/request/CommentRequest builds it; POSTs carry its JSON body. */
    private static JsonObject comment(String op, String hid, String query, String body) throws Exception {
        return call("https://web.news.example/news_comment/" + op + "?docid=d1003&" + query
                + "&sign=s&appid=YOUR_APP_ID&hid=" + hid + "&sys=android", body, "application/json");
    }

    @Test
    public void postedCommentAndReplyAreListedBack() throws Exception {
        JsonObject posted = comment("post_comment", "dev1", "", "{\"docid\":\"d1003\",\"content\":\"说得对\"}");
        assertEquals(0, posted.get("status").getAsInt());
        String cmtid = posted.getAsJsonArray("data").get(0).getAsJsonObject().get("cmtid").getAsString();
        comment("post_reply", "dev2", "reply_sid=" + cmtid,
                "{\"docid\":\"d1003\",\"reply_sid\":\"" + cmtid + "\",\"content\":\"同意\"}");

        JsonObject page = comment("get_comment", "dev1", "count=10&offset=0&lastcmtid=", null);
        assertEquals(1, page.get("total_count").getAsInt());
        JsonObject listed = page.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(cmtid, listed.get("cmtid").getAsString());
        assertEquals("说得对", listed.get("content").getAsString());
        assertTrue(listed.get("user_pub").getAsBoolean());
        assertEquals(1, listed.get("reply_count").getAsInt());
        assertEquals("同意", listed.getAsJsonArray("reply_list").get(0).getAsJsonObject().get("content").getAsString());

        // an empty comment is refused; another device may not delete it, its writer may
        assertEquals(1, comment("post_comment", "dev1", "", "{\"docid\":\"d1003\",\"content\":\" \"}").get("status").getAsInt());
        assertEquals(3, comment("delete", "dev2", "cmtid=" + cmtid, null).get("status").getAsInt());
        assertEquals(0, comment("delete", "dev1", "cmtid=" + cmtid, null).get("status").getAsInt());
        assertEquals(0, comment("get_comment", "dev1", "count=10&offset=0", null).get("total_count").getAsInt());
    }

    private static JsonObject bind(String mobile, String code) throws Exception {
        return call("http://api.news.example/discover_agent/bindmobile", "client_id=0&sgid=g&ct=1&mobile=" + mobile
                + "&smscode=" + code + "&code=sig&createip=", "application/x-www-form-urlencoded");
    }

    @Test
    public void bindingAcceptsOnlyTheCodeSentToThatNumber() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        JsonObject sent;
        try {
            sent = call("http://api.news.example/discover_agent/sendsms?client_id=0&sgid=g&ct=1&mobile=13800000001&code=sig", null, null);
        } finally {
            System.setOut(console);
        }
        assertEquals(0, sent.get("status").getAsInt());
        Matcher m = Pattern.compile("13800000001: verification code (\\d{6})").matcher(printed.toString("UTF-8"));
        assertTrue(m.find());
        String code = m.group(1);
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertEquals(2, bind("13800000001", wrong).get("status").getAsInt());
        assertEquals(2, bind("13800000002", code).get("status").getAsInt());
        assertEquals(0, bind("13800000001", code).get("status").getAsInt());
        assertEquals(2, bind("13800000001", code).get("status").getAsInt()); // a code binds once
        assertEquals(1, call("http://api.news.example/discover_agent/sendsms?mobile=12345", null, null).get("status").getAsInt());
    }

    private static int[] indexes(JsonObject list) {
        JsonArray a = list.getAsJsonArray("url_infos");
        int[] ix = new int[a.size()];
        for (int i = 0; i < ix.length; i++) {
            ix[i] = a.get(i).getAsJsonObject().get("index").getAsInt();
        }
        return ix;
    }

    private static JsonObject newsList(String mode, String extra) throws Exception {
        return call("https://api.news.example/discover_agent/getlist?cmd=getnewslist&b=" + enc("热点")
                + "&mode=" + mode + "&count=10" + extra, null, null);
    }

    @Test
    public void newsListPagesOlderItemsAndRefreshBringsNewOnesFirst() throws Exception {
        int[] first = indexes(newsList("up", "&maxindex=0"));
        assertEquals(10, first.length);
        for (int i = 1; i < first.length; i++) {
            assertTrue(first[i] < first[i - 1]);
        }
        int[] next = indexes(newsList("down", "&lastindex=" + first[9]));
        assertEquals(10, next.length);
        assertEquals(first[9] - 1, next[0]);

        int[] fresh = indexes(newsList("up", "&maxindex=" + first[0]));
        assertEquals(2, fresh.length);
        assertEquals(first[0] + 2, fresh[0]);
        assertEquals(first[0] + 1, fresh[1]);

        JsonObject unknown = newsList("up", "&b=nosuch");
        assertEquals(0, unknown.getAsJsonArray("url_infos").size());
    }
}
