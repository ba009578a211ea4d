/*
 * Stores and loads the app's news data in one SQLite database: cached news per category, read
 * history, favorites, disliked URLs, domain info and per-category index ranges. Every method is
 * static and asks openHelper for the database on each call. Reads mostly go through getReadableDb,
 * which returns null when opening fails, so those callers check for null; getWritableDb lets open
 * errors propagate. News items are stored as their raw JSON text and parsed back into OneNewsInfo
 * on read, and favorites and history identify an item by the integer from getNewsKey. saveNewsList
 * calls trimNewsByCategory inside its own transaction, so the inserts and the trim commit or roll
 * back together.
 */
package com.evrovan.toptennews.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.feed.toutiao.ParserFactory;
import com.evrovan.toptennews.common.util.StorageUtils;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.stat.RequestTimingStore;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDatabase {

    /**
     * addReadHistory trims only when the history row count equals this value exactly.
     */
    private static final int MAX_READ_HISTORY_SIZE = 100;
    /**
     * trimNewsByCategory acts only when a category holds more than this many rows.
     */
    private static final int MAX_NEWS_SIZE = 150;
    /**
     * Rows kept after a trim. With ids 1..151 in one category, the newest 100 ids start at 52, so
     * ids 1..51 are deleted and 100 rows remain.
     */
    private static final int TRIM_NEWS_REMAIN_SIZE = 100;
    private static final String DB_NAME = "news14.db";
    private static final int VERSION = 10;

    /**
     * Every accessor in the class obtains its helper here, always with the same file name and
     * schema version.
     */
    private static DbHelper openHelper() {
        return DbHelper.getInstance(SeNewsApplication.getContext(), DB_NAME, VERSION);
    }

    /**
     * Open failures are not caught here; most write methods wrap their whole body in a catch of
     * SQLiteException for that reason.
     */
    public static SQLiteDatabase getWritableDb() {
        return openHelper().getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDb() {
        // Stays null if opening fails, and that null is what callers test for.
        SQLiteDatabase database = null;
        try {

            database = openHelper().getReadableDatabase();
        } catch (SQLiteFullException e) {
            // The disk-full case is logged and reported to the crash reporter as a handled
            // exception, and storage diagnostics are written out before returning null.
            BuglyLog.v("newsdb", "此为已经被catch的SQLiteFullException异常,但是还是需要找到真正的原因：");
            CrashReport.postCatchedException(new SQLiteFullException("测试1"));

            StorageUtils.logAppDataSize();
            StorageUtils.logStorageInfo(SeNewsApplication.getInstance());
        } catch (SQLiteException e) {
           // Any other SQLite open error is only printed; the method still returns null.
           e.printStackTrace();
        }
        return database;
    }

    /**
     * Writes through the readable handle, so if the database cannot be opened the update is
     * skipped silently. Every category_new row whose name equals the argument gets the given
     * column values.
     */
    public static void updateCategory(String name, ContentValues values) {
        SQLiteDatabase db = getReadableDb();
        if (db != null) {
            String selstr = "name = ?";
            db.update("category_new", values, selstr, new String[] {String.valueOf(name)});
        }
    }

    /**
     * Returns up to the 100 newest distinct non-empty URLs by id, or null (not an empty set) when
     * there are none or any error occurs, since the set is created only on the first usable row.
     */
    public static Set<String> getHateUrls() {
        SQLiteDatabase db = getWritableDb();
        Cursor hateUrlCursor = null;
        Set<String> ret = null;
        try {
            hateUrlCursor = db.query(true, "hate_news_info",
                    new String[] {"url"}, null, null, null, null, "id desc", "100");
            if (hateUrlCursor == null) {
                return ret;
            }

            while (hateUrlCursor.moveToNext()) {
                String urlKey = hateUrlCursor.getString(0);
                if (!TextUtils.isEmpty(urlKey)) {
                    if (ret == null) {
                        ret = new HashSet<String>();
                    }
                    ret.add(urlKey);
                }
            }
        } catch (Exception e) {
        } finally {
            if (hateUrlCursor != null) {
                hateUrlCursor.close();
            }
        }
        return ret;
    }

    /**
     * Adds one row per call without checking for an existing URL; getHateUrls reads with distinct,
     * so repeats collapse there.
     */
    public static void addHateUrl(String url) {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("url", url);
            db.insert("hate_news_info", "id", values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Matches on the integer key from getNewsKey, formatted straight into the SQL; any matching
     * row makes the item a favorite.
     */
    private static boolean isFavorite(OneNewsInfo info){
        SQLiteDatabase db = null;
        boolean isFav = false;
        db = getReadableDb();
        if(db != null){
            Cursor cursor = db.rawQuery(
                    String.format("select id from fav_news_info where url_key = %s limit 1",
                            getNewsKey(info)), null);
            isFav = (cursor.getCount() > 0);
            cursor.close();
        }
        return isFav;
    }

    /**
     * An item counts as read when a history row has the same key or when the stored title column
     * equals the item's getDocID value.
     */
    private static boolean isRead(OneNewsInfo info){
        SQLiteDatabase db = null;
        boolean hasRead = false;
        getReadHistoryCount();
        db = getReadableDb();
        if(db != null){
            int tmpNewsKey= getNewsKey(info);
            String tmpTitle = info.getDocID();
            Cursor cursor = db.rawQuery(
                    String.format("select id from read_news_his where (url_key = %s or title = ?) limit 1",
                            tmpNewsKey), new String[] {String.valueOf(tmpTitle)});
            if (cursor != null) {
                hasRead = (cursor.getCount() > 0);
                cursor.close();
            }
        }
        return hasRead;
    }

    /**
     * Counts by pulling every id row and taking the cursor's row count; returns 0 when the
     * database cannot be opened.
     */
    private static int getReadHistoryCount(){
        SQLiteDatabase db = null;
        int count = 0;
        db = getReadableDb();
        if(db != null){
            Cursor cursor = db.rawQuery(
                    String.format("select id from read_news_his"), null);
            cursor.moveToFirst();
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes every row whose read_time equals the minimum, so with two rows tied at the oldest
     * time both go and the count drops by two.
     */
    public static void trimReadHistory() {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            try {
            db.execSQL(String.format("delete from read_news_his where read_time = %s", "(select min(read_time) from read_news_his)"));
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {

        }
    }

    /**
     * Returns favorites oldest first by id. Null is returned both when the database is unavailable
     * and when no row has a category and JSON text.
     */
    public static List<OneNewsInfo> getFavoriteNews() {
        SQLiteDatabase db = getReadableDb();
        if (db == null) {
            return null;
        }

        List<OneNewsInfo> news = null;

        Cursor favCursor = null;

        if (db == null) {
            return news;
        }

        try {
            favCursor = db.query(true, "fav_news_info", new String[] { "cat_id", "json_text", "from_tt" },
                    null, null, null, null, "id asc", null);
            if (favCursor == null) {
                return news;
            }

            while (favCursor.moveToNext()) {
                String categoryName = favCursor.getString(0);
                String newsJsonString = favCursor.getString(1);
                int fromToutiao = favCursor.getInt(2);
                if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(newsJsonString)) {
                    if (news == null) {
                        news = new ArrayList<OneNewsInfo>();
                    }

                    try {
                        OneNewsInfo oneNewsInfo = null;
                        // from_tt, written by addFavorite from mIsToutiao, picks the parser; the
                        // category name is passed as both category arguments with 0 for the last
                        // one.
                        if (fromToutiao == 1) {
                            JSONObject jsonObject = new JSONObject(newsJsonString);
                            oneNewsInfo = ParserFactory.getInstance().parseNews(categoryName, jsonObject, categoryName, 0);
                        } else {
                            oneNewsInfo = NewsDataManager.parseNews(categoryName, new JSONObject(newsJsonString));
                        }

                        if (oneNewsInfo != null) {
                            // Saved items are flagged read so the UI treats them as already
                            // opened.
                            oneNewsInfo.hasRead = true;
                            news.add(oneNewsInfo);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (favCursor != null) {
                favCursor.close();
            }
        }

        return news;
    }

    /**
     * Returns one page of at most 20 history items. An empty list means no rows; null only means
     * the database could not be opened.
     */
    public static List<OneNewsInfo> getReadHistory(int offset) {
        SQLiteDatabase db = getReadableDb();
        if (db == null) {
            return null;
        }

        List<OneNewsInfo> news = new ArrayList<OneNewsInfo>();

        Cursor historyCursor = null;
        try {
            historyCursor = db.query(
                    true,
                    "read_news_his",
                    new String[] {
                            "cat_id",
                            "json_text",
                            "from_tt"
                    },
                    null,
                    null,
                    null,
                    null,
                    "read_time desc",
                    offset + ", 20");

            if (historyCursor == null) {
                return news;
            }

            while (historyCursor.moveToNext()) {
                String categoryName = historyCursor.getString(0);
                String newsJsonString = historyCursor.getString(1);
                int fromToutiao = historyCursor.getInt(2);
                if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(newsJsonString)) {
                    try {
                        OneNewsInfo oneNewsInfo = null;
                        if (fromToutiao == 1) {
                            JSONObject jsonObject = new JSONObject(newsJsonString);
                            oneNewsInfo = ParserFactory.getInstance().parseNews(categoryName, jsonObject, categoryName, 0);
                        } else {
                            oneNewsInfo = NewsDataManager.parseNews(categoryName, new JSONObject(newsJsonString));
                        }

                        if (oneNewsInfo != null) {
                            oneNewsInfo.hasRead = true;
                            // Rows arrive newest read first and each is inserted at the front, so
                            // the page comes back oldest first: read times 300, 200, 100 produce a
                            // list ordered 100, 200, 300.
                            news.add(0, oneNewsInfo);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (historyCursor != null) {
                historyCursor.close();
            }
        }

        return news;
    }

    public static void addFavorite(String categoryName, OneNewsInfo newsInfo){
		// Skips null items, items with no originJson to store, and items whose key is already in
		// the favorites table.
		if(newsInfo!=null && newsInfo.originJson!=null && !isFavorite(newsInfo)){
	        try {
	            SQLiteDatabase db = getWritableDb();
	            db.beginTransaction();
	            ContentValues values = new ContentValues();
	            values.put("cat_id",  categoryName);
	            values.put("url_key",  getNewsKey(newsInfo));
	            values.put("json_text", newsInfo.originJson.toString());
                // Stored so getFavoriteNews can choose the matching parser when rebuilding the
                // item.
                values.put("from_tt", newsInfo.mIsToutiao ? 1 : 0);
	            db.insert("fav_news_info", "id", values);
	            db.setTransactionSuccessful();
	            db.endTransaction();
	        } catch (SQLiteException e) {

	        }
		}
    }

    /**
     * Already-read items only get their read_time refreshed and are not inserted again. New items
     * first trim the oldest history entries when the count has reached the limit, then are
     * inserted with their category, title, key, JSON and read position.
     */
    public static void addReadHistory(String categoryName, OneNewsInfo newsInfo, long readTime, int readPos) {
        // update read_time if the news has been read
        boolean hasRead = isRead(newsInfo);
        if(hasRead){
            // updateReadTime stamps the current clock time, not the readTime argument.
            updateReadTime(newsInfo);
        }
        if(newsInfo !=null && newsInfo.originJson != null && !hasRead){
            if(getReadHistoryCount() == MAX_READ_HISTORY_SIZE){
                trimReadHistory();
            }
            try {
                SQLiteDatabase db = getWritableDb();
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("cat_id",  categoryName);
                values.put("title", newsInfo.title);
                values.put("url_key",  getNewsKey(newsInfo));
                values.put("json_text", newsInfo.originJson.toString());
                values.put("from_tt", newsInfo.mIsToutiao ? 1 : 0);
                // getReadHistory orders pages by this value and trimReadHistory removes rows
                // holding its minimum.
                values.put("read_time", readTime);
                values.put("read_pos", readPos);
                db.insert("read_news_his", "id", values);
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (SQLiteException e) {

            }
        }
    }

    /**
     * Uses insert-or-replace, so a row that conflicts on a unique key is replaced rather than
     * added beside it.
     */
    public static void saveDomainInfo(int domainId, String domainInfo){
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("domain_id",  domainId);
            values.put("domain_info",  domainInfo);
            try {
                db.replace("domains_info", null, values);
            } finally {
                // Marked successful in the finally block, so the transaction commits even when
                // replace raises an error, which then reaches the outer catch.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (SQLiteException e) {

        }
    }

    /**
     * Sets read_time to now on every history row whose key matches or whose title equals
     * info.title. The transaction is marked successful only when at least one row changed.
     */
    public static void updateReadTime(OneNewsInfo info) {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("read_time", System.currentTimeMillis());
                int updatedRows = db.update("read_news_his", values,
                        "url_key=? or title=? ", new String[] {getNewsKey(info)+"", String.valueOf(info.title)});
                if(updatedRows >0){
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
        }

    }

    /**
     * Returns the domain_info of the first matching row, or an empty string when there is no match
     * or the database cannot be opened.
     */
    public static String getDomainInfo(int domainId){
        String domainInfo = "";
        SQLiteDatabase db = null;
        db = getReadableDb();
        if(db != null){
            String sql = String.format("select domain_info from domains_info where domain_id = %d", domainId);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        domainInfo = cursor.getString(0);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return domainInfo;
    }

    /**
     * Deletes every favorite row with this key; callers pass the value from getNewsKey, as
     * addFavorite stored it.
     */
    public static void removeFavorite(int newsKey){
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            db.execSQL(String.format("delete from fav_news_info where url_key = %d", newsKey));
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (SQLiteException e) {

        }
    }

    /**
     * The key is the hash of the URL when there is one; for a ListNewsInfo without a URL it is the
     * hash of the first sub-item's image URL. Items with neither get -1, so all such items share
     * that key in the favorite and history lookups.
     */
    public static int getNewsKey(OneNewsInfo info) {
        if(info.url != null && info.url.length() > 0){
            return info.url.hashCode();
        }

        if (info instanceof ListNewsInfo) {
            ListNewsInfo listNewsInfo = (ListNewsInfo)info;
            if (listNewsInfo.mlist != null && !listNewsInfo.mlist.isEmpty()) {
                ListNewsInfo.SubItem subItem = listNewsInfo.mlist.get(0);
                if (!TextUtils.isEmpty(subItem.imageUrl)) {
                    return subItem.imageUrl.hashCode();
                }
            }
        }
        return -1;
    }
    
    /**
     * Uses the same database as the caller, so when called from saveNewsList the delete belongs to
     * that open transaction. Returns false only when delete reports a negative count; a category
     * at or under the limit returns true without deleting.
     */
    public static boolean trimNewsByCategory(String categoryName) {
        SQLiteDatabase db = getWritableDb();

        Cursor newsCountCursor = db.query("news", new String[]{"count(id)"},
                "cat_id = ?", new String[] {String.valueOf(categoryName)}, null, null, null);
        if (null != newsCountCursor && newsCountCursor.moveToNext()) {
            int newsCount = newsCountCursor.getInt(0);
            newsCountCursor.close();
            if (newsCount > MAX_NEWS_SIZE) {
                // The subquery selects the newest 100 ids in the category, and min(id) over them
                // is the cutoff below which every row is deleted.
                Cursor minIdCursor = db.query("(select id from news where cat_id=? order by id desc limit "
                        + TRIM_NEWS_REMAIN_SIZE + ")", new String[]{"min(id)"},
                        null, new String[] {String.valueOf(categoryName)}, null, null, null);
                if (null != minIdCursor && minIdCursor.moveToNext()) {
                    int minId = minIdCursor.getInt(0);
                    minIdCursor.close();
                    String whereClause = "cat_id = ? and id < " + minId;
                    int rows = db.delete("news", whereClause, new String[] {String.valueOf(categoryName)});
                    if (rows < 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Inserts each item as one row keyed by category with its request time, publish time and URL,
     * then trims the category, all in one transaction.
     */
    public static void saveNewsList(String categoryName, List<JSONObject> newsList) {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            try {
            boolean success = true;
            for(int i=0; i<newsList.size(); i++) {
                try {
                    JSONObject jsonObject = newsList.get(i);
                    ContentValues values = new ContentValues();
                    values.put("cat_id",  categoryName);
                    // An item missing request_time, publish_time or url throws JSONException at
                    // one of these lines and is skipped; the loop goes on with the next item.
                    values.put("request_time",  jsonObject.getLong("request_time"));
                    values.put("publish_time",  jsonObject.getInt("publish_time"));
                    values.put("url",  jsonObject.getString("url"));
                    values.put("json_text", jsonObject.toString());
                    long id = db.insert("news", "id", values);
                    // insert returns -1 on failure; stopping here leaves the transaction unmarked,
                    // so every row of this call is rolled back.
                    if (id < 0) {
                        success = false;
                        break;
                    }
                } catch (JSONException e) {
                }

            }
            // The single & evaluates trimNewsByCategory even after a failed insert; the commit
            // happens only when both are true.
            if (success & trimNewsByCategory(categoryName)) {
                db.setTransactionSuccessful();
            }
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
        }
    }

    /**
     * Loads the JSON of the first news row matching category and URL, adds one to comment_cnt (4
     * becomes 5) or sets it to 1 when the key is absent, and writes the text back to every
     * matching row. Any error is caught and printed.
     */
    public static void incrementCommentCount(String categoryName, String newsUrl) {
        String query = "select json_text from news where cat_id = ? and url = ?";
        SQLiteDatabase db = getWritableDb();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, new String[] {String.valueOf(categoryName), String.valueOf(newsUrl)});
            if (null == cursor) {
                return;
            }
            String json = null;
            if (cursor.moveToNext()) {
                json = cursor.getString(0);
            }

            if (null != json) {
                JSONObject jsonObj;
                jsonObj = new JSONObject(json);
                if (null != jsonObj) {
                    if (jsonObj.has("comment_cnt")) {
                        // optLong yields 0 when the value is not numeric, so such a count becomes
                        // 1.
                        Long c = jsonObj.optLong("comment_cnt");
                        if (null != c) {
                            jsonObj.put("comment_cnt", c+1);
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        jsonObj.put("comment_cnt", 1);
                    }
                    json = jsonObj.toString();
                }

                query = "update news set json_text = ? where cat_id = ? and url = ?";
                db.execSQL(query, new Object[] {json, String.valueOf(categoryName), String.valueOf(newsUrl)});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

    }

    /**
     * Picks whole fetch batches (rows sharing a request_time) for a category, skipping batches the
     * caller already has in timestampSet, then loads and parses those batches' rows. Returns null
     * if the database cannot be opened. The transaction is never marked successful, and the method
     * only reads.
     */
    public static List<OneNewsInfo> getNewsList(int count,
                                                Set<Long> timestampSet, String categoryName, String statKey) {
        // The local category is stored under its name plus "." and the current city name from
        // LocalCityManager, so the lookup key is rebuilt the same way.
        if (categoryName.equals("本地")) {
            categoryName += "." + LocalCityManager.getInstance().getCategory(categoryName).getCityName();
        }
        List<OneNewsInfo> news = new ArrayList<OneNewsInfo>();
        SQLiteDatabase db = getReadableDb();
        if(db == null){
            return null;
        }
        Cursor cursor = null;
        db.beginTransaction();
        try {
        List<Long> timestampList = new ArrayList<Long>();

        long curTime = (new Date()).getTime();
        long curTimestamp = curTime / 1000;
        int someDaysAgo = (int)curTimestamp - 86400;
        int addedNews = 0;

        // Fetch request time list first
        cursor = db.query(
                true,
                "news",
                new String[] {
                        "request_time",
                        "max(publish_time) as max_publish_time",
                        "count(id)"
                },
                "cat_id=?",
                new String[] {categoryName},
                "request_time",
                null,
                "max_publish_time desc",
                null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                Long timestamp = cursor.getLong(0);
                if (timestampSet != null && timestampSet.contains(timestamp)) {
                    continue;
                }
                timestampList.add(timestamp);
                addedNews = addedNews + cursor.getInt(2);
                // Stops once the chosen batches hold at least half the requested count: with count
                // 20 and batches of 6 and 5 rows, 11 reaches 10 after two batches. count/2 is
                // integer division, so a count of 1 stops after the first batch.
                if (addedNews >= count/2) {
                    break;
                }
            }
            cursor.close();
        }

        if (timestampList.size() > 0) {
            // Joins the chosen timestamps with commas and drops the trailing one, so 100 and 200
            // become "100,200" inside the IN clause.
            StringBuilder timestampListIds = new StringBuilder();
            for (int i = 0; i < timestampList.size(); ++i) {
                long t = timestampList.get(i);
                timestampListIds.append(String.format("%d,", t));
            }
            if (timestampListIds.length() > 0)
                timestampListIds.deleteCharAt(timestampListIds.length()-1);

            cursor = db.query(
                    true,
                    "news",
                    new String[] {
                            "json_text",
                            "read"
                    },
                    String.format("cat_id=? and request_time IN (%s)", timestampListIds.toString()),
                    new String[] {categoryName},
                    null,
                    null,
                    "id",
                    null);

            // The receive time is recorded after the second query has been issued, before any row
            // is parsed.
            RequestTimingStore.setRequestReceiveTime(statKey, System.currentTimeMillis());

            while (cursor != null && cursor.moveToNext()) {
                try {
                    JSONObject newsJson = new JSONObject(cursor.getString(0));
                    OneNewsInfo oneNewsInfo = NewsDataManager.parseNews(categoryName, newsJson);
                    if (oneNewsInfo == null) {
                        continue;
                    }

                    // Every item gets the current time in seconds as its fake time, and its
                    // request time is copied from the stored JSON.
                    oneNewsInfo.setFakeTime((int)(System.currentTimeMillis() / 1000));
                    oneNewsInfo.requestTime = newsJson.getLong("request_time");
                    // The read column is set to 1 by markNewsRead.
                    oneNewsInfo.hasRead = (cursor.getInt(1) == 1);
                    // Pinned and second-pinned items are parsed but left out of the result.
                    if (oneNewsInfo.tag != OneNewsInfo.NEWS_TAG_SPIN_TOP &&
                            oneNewsInfo.tag != OneNewsInfo.NEWS_TAG_SECOND_TOP)
                        news.add(oneNewsInfo);
                } catch (JSONException e) {
                }
            }

            if (cursor != null){
                cursor.close();
            }

        }


        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }

        // These timing and success marks are written whenever the database opened, even if the
        // list is empty.
        RequestTimingStore.setRequestConnectTime(statKey, System.currentTimeMillis());
        RequestTimingStore.setRequestCacheTime(statKey, System.currentTimeMillis());
        RequestTimingStore.setRequestSuccess(statKey, true);

        return news;
    }

    /**
     * Compares the stored request_time with the argument and returns the highest publish_time
     * among those rows across every category, or 0 when none match or the database cannot be
     * opened.
     */
    public static int getPublishTimeBefore(int publishTime) {
        int ret = 0;
        SQLiteDatabase db = getReadableDb();
        if (db != null) {
            String sql = String.format("select publish_time from news where request_time<%d order by publish_time desc limit 1", publishTime);
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                ret = cursor.getInt(0);
            }

            cursor.close();
        }

        return ret;
    }

    /**
     * Updates the category's row when one exists, otherwise inserts it. Returns true only when the
     * write changed or added a row and the transaction was marked successful.
     */
    public static boolean saveNewsItemIndex(String categoryName, long newestIndex, long oldestIndex) {
        boolean ret = false;
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();

            String whereStr = "category_name=?";
            String[] whereArgs = new String[] {String.valueOf(categoryName)};

            ContentValues values = new ContentValues();
            values.put("oldest_index", oldestIndex);
            values.put("newest_index", newestIndex);

            // Used only to check whether the category already has a row.
            Cursor cursor = db.rawQuery(String.format("select category_name from news_item_index where %s", whereStr), whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                int updated = db.update("news_item_index", values, whereStr, whereArgs);
                if (updated > 0) {
                    db.setTransactionSuccessful();
                    ret = true;
                }
            } else {
                values.put("category_name", categoryName);
                long id = db.insert("news_item_index", null,values);
                if (id != -1) {
                    db.setTransactionSuccessful();
                    ret = true;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        } catch (SQLiteException e) {
        }
        return ret;
    }

    /**
     * Maps each category to a pair of (newest, oldest) index, in the order saveNewsItemIndex takes
     * them. Returns null when the table is empty or the database cannot be opened.
     */
    public static Map<String,Pair<Long,Long>> getNewsItemIndexes() {
        Map<String,Pair<Long,Long>> ret = null;
        SQLiteDatabase db = getReadableDb();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.query("news_item_index",
                    new String[]{"category_name","newest_index","oldest_index"},
                    null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                ret = new HashMap<String, Pair<Long, Long>>();
                while (cursor.moveToNext()) {
                    String category = cursor.getString(0);
                    long newestIndex = cursor.getLong(1);
                    long oldestIndex = cursor.getLong(2);
                    ret.put(category,new Pair<Long, Long>(newestIndex, oldestIndex));
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Sets read to 1 on every news row with this URL, in every category; getNewsList turns it into
     * hasRead. Commits only when at least one row changed.
     */
    public static void markNewsRead(String newsUrl) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
            db.beginTransaction();

            String whereStr = "url=?";
            String[] whereArgs = new String[] {String.valueOf(newsUrl)};
            Cursor cursor = null;
            cursor = db.rawQuery(String.format("select url from news where %s", whereStr), whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", 1);
                int updated = db.update("news", values, whereStr, whereArgs);
                if (updated > 0) {
                    db.setTransactionSuccessful();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        } catch (SQLiteException e) {
        }
    }
}
