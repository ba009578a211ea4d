/*
 * Checks that an app downloaded from an ad's page is reported, once the system installs it, to the
 * local news server's stats log. The log entry must carry the page's sgpv and sgacc values and the
 * download URL. The server also becomes the proxy for the app's requests. The contexts are set,
 * and the tapped ad is handed over through PendingNewsHolder, before the activity is built from an
 * intent carrying the ad page URL. The download is then fired on the page's WebView, and
 * ACTION_PACKAGE_ADDED is delivered by hand. Last, the stats are polled until an install shows up.
 */
package com.evrovan.toptennews.detail.wap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.newsserver.NewsServer;

/** An app downloaded from an ad's page is reported to the ad monitor once it is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeatureWebActivityTest {
    @Test
    public void anAppDownloadedFromTheAdPageIsReportedWhenInstalled() throws Exception {
        // The server is asked for port 0, and its real port is read back through server.port() for
        // both the proxy and the stats request.
        NewsServer server = NewsServer.start(0, "stubs/newsserver");
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
        try {
            Application app = RuntimeEnvironment.getApplication();
            CommonUtils.setContext(app);
            SeNewsApplication.setContext(app);
            // the list hands the tapped ad to its page
            OneNewsInfo ad = new OneNewsInfo();
            ad.extraInfo = new ContentValues();
            ad.extraInfo.put("pkg_name", "com.example.game");
            // The ad, with only pkg_name in its extraInfo, has to be pending before the activity
            // is built, so that the page can take it up on setup.
            PendingNewsHolder.setPending(ad);
            Intent open = new Intent(app, FeatureWebActivity.class)
                    .putExtra(FeatureWebActivity.EXTRA_URL, "http://m.ads.example/land?sgpv=7&sgacc=9");
            FeatureWebActivity page = Robolectric.buildActivity(FeatureWebActivity.class, open).setup().get();
            WebView web = (WebView) page.findViewById(R.id.normal_web_view);
            // Calls the WebView's download listener directly, as a tap on an apk link would, with
            // the package-archive mime type and a length of 10.
            shadowOf(web).getDownloadListener().onDownloadStart("http://cdn.news.example/game.apk", "", "",
                    "application/vnd.android.package-archive", 10);
            // The download leaves the app as a started activity whose data is the apk URL.
            assertEquals("http://cdn.news.example/game.apk", shadowOf(app).getNextStartedActivity().getDataString());

            // the system tells the manifest's receivers of the installed package
            Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
            // Each receiver registered for the package-added intent is invoked directly, with the
            // application as its context.
            for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added)) {
                receiver.onReceive(app, added);
            }
            String log = "";
            // Polls up to 40 times, 50 ms apart, idling the main looper on each pass so posted
            // work runs, and stops as soon as the log mentions "install".
            for (int i = 0; i < 40 && !log.contains("install"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                try (Response r = new OkHttpClient().newCall(new Request.Builder()
                        .url("http://127.0.0.1:" + server.port() + "/standin/stats").build()).execute()) {
                    log = r.body().string();
                }
            }
            // Matches the JSON text with its keys in this exact order, and prints the whole log on
            // failure.
            assertTrue(log, log.contains("\"sgpv\":\"7\",\"sgacc\":\"9\",\"finalurl\":\"http://cdn.news.example/game.apk\""));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
