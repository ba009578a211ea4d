/*
 * Runs NewsDatabase, ItemCacheUtil, BlacklistDb and UrlConfig against a real SQLite database under
 * Robolectric, checking rows with raw SQL through count(...). setUp gives both static context
 * holders the test application and empties the DbHelper cache; tearDown empties it again, so each
 * test starts without a helper from an earlier one. The tests cover news trimming, skipped items,
 * comment count and read flag, hated news, history, favourites, the recycle table, the item index
 * and saved endpoint overrides.
 */
package com.evrovan.toptennews.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** NewsDatabase's writes land in DbHelper's schema and come back through its reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsDatabaseTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SeNewsApplication.setContext(app);
        CommonUtils.setContext(app);
        resetHelpers();
    }

    @After
    public void tearDown() throws Exception {
        resetHelpers();
    }

    @SuppressWarnings("unchecked")
    private static void resetHelpers() throws Exception {
        Field field = DbHelper.class.getDeclaredField("helpers");
        field.setAccessible(true);
        Map<String, DbHelper> helpers = (Map<String, DbHelper>) field.get(null);
        for (DbHelper helper : helpers.values()) {
            helper.close();
        }
        helpers.clear();
    }

    private static List<JSONObject> batch(String prefix, int count, long requestTime) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < count; i++) {
            JSONObject item = new JSONObject();
            item.put("request_time", requestTime);
            item.put("publish_time", 1700000000 + i);
            item.put("url", "http://news.example/" + prefix + "/" + i);
            item.put("title", prefix + i);
            list.add(item);
        }
        return list;
    }

    /**
     * Returns the first column of the first row as an int, closing the cursor even when reading
     * fails.
     */
    private static int count(String sql, String... args) {
        Cursor c = NewsDatabase.getReadableDb().rawQuery(sql, args);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** Past 150 rows a category is cut to its newest 100; other categories are left alone. */
    @Test
    public void savedNewsIsKeptAndTrimmedPerCategory() throws Exception {
        NewsDatabase.saveNewsList("sports", batch("s", 140, 1000L));
        NewsDatabase.saveNewsList("tech", batch("t", 120, 1000L));
        // 140 and 120 are both under the 150-row limit, so nothing is trimmed yet.
        assertEquals(140, count("select count(*) from news where cat_id = ?", "sports"));

        NewsDatabase.saveNewsList("sports", batch("s2", 20, 2000L));
        // 140 + 20 = 160 passes 150, so sports is cut to 100: all 20 rows with the newer
        // request_time plus 80 of the old ones.
        assertEquals(100, count("select count(*) from news where cat_id = ?", "sports"));
        assertEquals(20, count("select count(*) from news where cat_id = ? and request_time = 2000", "sports"));
        // The old rows kept are s/60 to s/139, those with the larger indexes and later
        // publish_time; s/59 and below are gone.
        assertEquals(0, count("select count(*) from news where url = ?", "http://news.example/s/59"));
        assertEquals(1, count("select count(*) from news where url = ?", "http://news.example/s/60"));
        assertEquals(120, count("select count(*) from news where cat_id = ?", "tech"));
    }

    @Test
    public void itemsWithoutAUrlAreSkipped() throws Exception {
        List<JSONObject> list = batch("x", 3, 5L);
        // The middle item loses its url, leaving two of the three to be stored.
        list.get(1).remove("url");
        NewsDatabase.saveNewsList("misc", list);
        assertEquals(2, count("select count(*) from news where cat_id = ?", "misc"));
    }

    /** A stored story that the parser can't read, here one without a title, is left out of the cached list. */
    @Test
    public void anUnreadableCachedStoryIsLeftOutOfTheList() throws Exception {
        List<JSONObject> list = batch("c", 3, 7L);
        list.get(1).remove("title");
        NewsDatabase.saveNewsList("culture", list);
        // getNewsList must return only the two stories that still have a title.
        assertEquals(2, NewsDatabase.getNewsList(10, null, "culture", "culture").size());
    }

    @Test
    public void commentCountAndReadMarkUpdateTheStoredRow() throws Exception {
        NewsDatabase.saveNewsList("misc", batch("c", 1, 5L));
        String url = "http://news.example/c/0";
        NewsDatabase.incrementCommentCount("misc", url);
        NewsDatabase.incrementCommentCount("misc", url);
        Cursor c = NewsDatabase.getReadableDb().rawQuery("select json_text, read from news where url = ?", new String[] {url});
        assertTrue(c.moveToFirst());
        // Two incrementCommentCount calls leave comment_cnt 2 inside the stored json_text, while
        // the read column stays 0 until addReadUrl.
        assertEquals(2, new JSONObject(c.getString(0)).getInt("comment_cnt"));
        assertEquals(0, c.getInt(1));
        c.close();

        ItemCacheUtil.addReadUrl(url);
        // addReadUrl sets the read column of the matching news row to 1.
        assertEquals(1, count("select read from news where url = ?", url));
    }

    /** A news the user removes leaves the cache and comes back as hated after a restart. */
    @Test
    public void removedNewsBecomesHated() throws Exception {
        NewsDatabase.saveNewsList("misc", batch("h", 2, 5L));
        ItemCacheUtil.removeNews("http://news.example/h/1");
        // Removing one of the two stored news leaves one row in news.
        assertEquals(1, count("select count(*) from news"));
        assertTrue(NewsDatabase.getHateUrls().contains("http://news.example/h/1"));
    }

    private static OneNewsInfo news(String url) throws Exception {
        OneNewsInfo info = new OneNewsInfo();
        info.url = url;
        info.title = "title " + url;
        info.originJson = new JSONObject().put("url", url);
        return info;
    }

    /**
     * History keeps one row per news (a re-read refreshes its time) and at most 100 rows, dropping
     * the least recently read.
     */
    @Test
    public void readHistoryAndFavoritesLandInTheirTables() throws Exception {
        OneNewsInfo first = news("http://news.example/h/0");
        ItemCacheUtil.saveHistory("misc", first, 1000L, 3);
        ItemCacheUtil.saveHistory("misc", first, 2000L, 3);
        assertEquals(1, count("select count(*) from read_news_his"));
        // Saving the same news twice keeps one row, keyed by String.valueOf(url.hashCode()), with
        // read_pos 3.
        assertEquals(3, count("select read_pos from read_news_his where url_key = ?", String.valueOf(first.url.hashCode())));
        for (int i = 1; i <= 100; i++) {
            ItemCacheUtil.saveHistory("misc", news("http://news.example/h/" + i), 5000L + i, 0);
        }
        // 1 + 100 = 101 saved news pass the limit, so one row goes; the assertions expect h/0 to
        // stay and h/1, the loop's first news, to be the one dropped.
        assertEquals(100, count("select count(*) from read_news_his"));
        assertEquals(1, count("select count(*) from read_news_his where url_key = ?", String.valueOf(first.url.hashCode())));
        assertEquals(0, count("select count(*) from read_news_his where url_key = ?",
                String.valueOf("http://news.example/h/1".hashCode())));

        ItemCacheUtil.saveFavorite("misc", first);
        ItemCacheUtil.saveFavorite("misc", first);
        // A second saveFavorite of the same news adds no row.
        assertEquals(1, count("select count(*) from fav_news_info"));
        // The favourite is removed by the key getNewsKey computes for the same news.
        ItemCacheUtil.removeFavorite(NewsDatabase.getNewsKey(first));
        assertEquals(0, count("select count(*) from fav_news_info"));
    }

    @Test
    public void blacklistReadsTheRecycleTable() {
        assertFalse(BlacklistDb.isBlacklisted("http://news.example/bad"));
        ContentValues values = new ContentValues();
        values.put("url", "http://news.example/bad");
        // The url is written straight into recycle_news_info, the table isBlacklisted reads.
        NewsDatabase.getWritableDb().insert("recycle_news_info", null, values);
        assertTrue(BlacklistDb.isBlacklisted("http://news.example/bad"));
        assertFalse(BlacklistDb.isBlacklisted(""));
    }

    @Test
    public void removeByHashDropsHistoryAndFavoriteRows() {
        SQLiteDatabase db = NewsDatabase.getWritableDb();
        String url = "http://news.example/r";
        for (String table : new String[] {"read_news_his", "fav_news_info"}) {
            ContentValues values = new ContentValues();
            values.put("cat_id", "misc");
            // Both tables get a row with the same url_key hash, so one removeByHash call must
            // clear both.
            values.put("url_key", url.hashCode());
            values.put("json_text", "{}");
            db.insert(table, null, values);
        }
        ItemCacheUtil.removeByHash(url.hashCode());
        assertEquals(0, count("select count(*) from read_news_his"));
        assertEquals(0, count("select count(*) from fav_news_info"));
    }

    @Test
    public void itemIndexIsInsertedThenUpdated() {
        assertTrue(NewsDatabase.saveNewsItemIndex("tech", 50L, 10L));
        // The second save for "tech" replaces the first value 50 with 80 and keeps the second
        // value 10, still in a single row.
        assertTrue(NewsDatabase.saveNewsItemIndex("tech", 80L, 10L));
        Pair<Long, Long> pair = NewsDatabase.getNewsItemIndexes().get("tech");
        assertEquals(Long.valueOf(80L), pair.first);
        assertEquals(Long.valueOf(10L), pair.second);
        assertEquals(1, count("select count(*) from news_item_index"));
    }

    /** Server-given endpoints are saved per domain and used once loaded again. */
    @Test
    public void serverEndpointOverridesArePersistedAndUsed() throws Exception {
        NewsDatabase.saveDomainInfo(UrlConfig.FEED_LIST, "old.example/getlist");
        // Saving again under the same key replaces the earlier value.
        NewsDatabase.saveDomainInfo(UrlConfig.FEED_LIST, "api2.news.example/getlist");
        assertEquals("api2.news.example/getlist", NewsDatabase.getDomainInfo(UrlConfig.FEED_LIST));
        // A key that was never saved reads back as an empty string.
        assertEquals("", NewsDatabase.getDomainInfo(UrlConfig.CH_LIST));

        // init() loads saved overrides: FEED_LIST takes the stored endpoint, while CH_LIST keeps
        // its built-in one.
        UrlConfig.init();
        assertEquals("api2.news.example/getlist", UrlConfig.getUrl(UrlConfig.FEED_LIST));
        assertEquals("api.news.example/discover_agent/getchlist", UrlConfig.getUrl(UrlConfig.CH_LIST));

        // UrlConfig is static: leave the built-in endpoint for the tests that follow.
        NewsDatabase.saveDomainInfo(UrlConfig.FEED_LIST, "");
        UrlConfig.init();
        assertEquals("api.news.example/discover_agent/getlist", UrlConfig.getUrl(UrlConfig.FEED_LIST));
    }
}
