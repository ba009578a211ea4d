/*
 * A process-wide singleton holding news URLs that lists should hide. recycledUrls comes from a
 * server blacklist and is stored in the SQLite table recycle_news_info. extraUrls holds the
 * database's hate URLs plus any added through addExtraUrl. init loads up to 100 recent table rows,
 * the hate URLs and the last server index. fetchRecycleUrls asks for entries after that index,
 * adds the new URLs to the set and the table, caps the table at 200 rows and saves the new index.
 * startTimer repeats the fetch on a Timer thread. Both sets are locked on themselves because that
 * thread writes while list code reads through isRecycled and filterRecycled.
 */
package com.evrovan.toptennews.newsdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.db.NewsDatabase;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.config.ConfigManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleNewsCache {
    /**
     * Used as the row limit when loading URLs from the table, not as a delete count.
     */
    private static final int DEFAULT_DELETE_COUNT = 100;

    private static final String NEWS_RECYCLE_TABLE = "recycle_news_info";
    /**
     * The id is AUTOINCREMENT, so a larger id always means a later insert.
     */
    private static final String NEWS_RECYCLE_TABLE_CREATE = "create table if not exists " + NEWS_RECYCLE_TABLE + "(id integer primary key autoincrement,url text);";
    private static final String NEWS_ID = "id";
    private static final String NEWS_URL = "url";

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static volatile RecycleNewsCache instance = null;
    private Timer refreshTimer;
    private Set<String> recycledUrls = new HashSet<>();
    private Set<String> extraUrls = new HashSet<>();
    /**
     * The server's last index is sent with each request and persisted through ConfigManager. It is
     * 0 until init runs loadLastIndex.
     */
    private int mID;

    public static RecycleNewsCache getInstance() {
        if (instance == null) {
            synchronized (RecycleNewsCache.class) {
                if (instance == null) {
                    instance = new RecycleNewsCache();
                }
            }
        }
        return instance;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(NEWS_RECYCLE_TABLE_CREATE);
    }

    public void init() {
        loadRecycledUrls(NewsDatabase.getReadableDb());
        Set<String> hateUrls = NewsDatabase.getHateUrls();
        if (hateUrls != null) {
            synchronized (extraUrls) {
                extraUrls.addAll(hateUrls);
            }
        }
        loadLastIndex();
    }

    private void loadRecycledUrls(SQLiteDatabase db) {
        if (db != null) {
            Cursor c = null;
            try {
                // A distinct query on url ordered by id descending, limited to 100, so at most the
                // 100 most recently inserted distinct URLs are loaded.
                c = db.query(true, NEWS_RECYCLE_TABLE,
                        new String[]{NEWS_URL}, null, null, null, null,
                        NEWS_ID + " desc", String.valueOf(DEFAULT_DELETE_COUNT));

                while (c.moveToNext()) {
                    String url = c.getString(0);
                    if (!TextUtils.isEmpty(url)) {
                        synchronized (recycledUrls) {
                            recycledUrls.add(url);
                        }
                    }
                }
            } catch (Exception ignored) {

            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Every URL in the batch is inserted in one transaction. If an SQLiteException escapes,
     * setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. The trim
     * still runs after it.
     */
    private void insertUrls(SQLiteDatabase db, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);

                ContentValues values = new ContentValues();
                values.put(NEWS_URL, url);

                db.insert(NEWS_RECYCLE_TABLE, NEWS_ID, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException ignored) {

        } finally {
            try {
                db.endTransaction();
            } catch (SQLiteException ignored) {
            }
        }
        trimRecycleTable(db);
    }

    public void trimRecycleTable(SQLiteDatabase db) {
        int overflowCount = countOverflow(db);
        if (overflowCount > 0) {
            deleteOldest(db, overflowCount);
        }
    }

    private void deleteOldest(SQLiteDatabase db, int count) {
        if (count > 0) {
            // The subquery picks count ids from the table. With 230 rows, countOverflow gives 30
            // and 30 rows are deleted.
            final String SQL = NEWS_ID + " IN " + "(SELECT " + NEWS_ID
                    + " FROM " + NEWS_RECYCLE_TABLE
                    + " limit 0," + count + ")";
            try {
                db.beginTransaction();
                int deleteCount = db.delete(NEWS_RECYCLE_TABLE, SQL, null);
                // The delete is committed only if exactly count rows went; otherwise
                // endTransaction rolls it back and the table stays over the cap.
                if (deleteCount == count) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception ignored) {

            } finally {
                try {
                    db.endTransaction();
                } catch (SQLiteException ignored) {
                }
            }
        }
    }

    private int countOverflow(SQLiteDatabase db) {
        int overflow = 0;
        try {
            String SQL = "SELECT " + NEWS_ID + " FROM " + NEWS_RECYCLE_TABLE;
            Cursor cursor = db.rawQuery(SQL, null);
            if (cursor != null) {
                // Rows beyond 200 are overflow; zero or a negative result means nothing to trim,
                // and a failed query also yields 0.
                overflow = cursor.getCount() - 200;
                cursor.close();
            }
        } catch (Exception ignored) {

        }
        return overflow;
    }

    private void addRecycled(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                synchronized (recycledUrls) {
                    recycledUrls.add(url);
                }
            }
        }
    }

    private void saveLastIndex(int id) {
        ConfigManager.getInstance().setInt(ConfigManager.ConfigKey.Conf_Recycle_News_Id, id);
    }

    private void loadLastIndex() {
        int lastIndex = ConfigManager.getInstance().getInt(ConfigManager.ConfigKey.Conf_Recycle_News_Id);
        mID = lastIndex;
    }

    /**
     * Returns true only when the response has a new lastindex and at least one non-empty URL. A
     * JSONException stops parsing at the field that failed. URLs collected before that point are
     * kept, and so is a lastindex that was already read.
     */
    private boolean parseResponse(String response) {
        if (response == null) {
            return false;
        }

        int lastIndex = mID;
        List<String> urlList = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            lastIndex = jsonObject.getInt("lastindex");
            JSONArray urlInfosArray = jsonObject.getJSONArray("url_infos");
            int count = urlInfosArray.length();
            if (count > 0) {
                urlList = new ArrayList<>();
                for (int position = 0; position < urlInfosArray.length(); position++) {
                    String url = ((JSONObject) urlInfosArray.get(position)).getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        urlList.add(url);
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        boolean r;
        // With mID 10, a lastindex of 10 returns false even if URLs came back. A lastindex of 12
        // with urls [a, b] stores both and sets mID to 12.
        if (lastIndex == mID || urlList == null || urlList.isEmpty()) {
            r = false;
        } else {
            //add urls to list and db
            SQLiteDatabase db;
            // The in-memory set is updated before the table, so filtering sees the new URLs even
            // if the insert fails.
            addRecycled(urlList);
            db = NewsDatabase.getWritableDb();
            insertUrls(db, urlList);

            //save lastId
            saveLastIndex(lastIndex);
            mID = lastIndex;

            r = true;
        }
        return r;
    }

    public void fetchRecycleUrls(boolean isTimerCallBack) {
        Context context = SeNewsApplication.getContext();

        ApiRequestBuilder builder = new ApiRequestBuilder()
                .fillBlacklistParams(context, mID);
        String response = new RequestExecutor(builder).execute(String.class, 1);

        boolean hasNewUrls = parseResponse(response);
        // For a call not made by the timer, every URL in recycledUrls (not only the new ones) has
        // its cached item removed by url.hashCode(). The set is copied under the lock so the
        // removals run without holding it.
        if (hasNewUrls && !isTimerCallBack) {
            List<String> urls;
            synchronized (recycledUrls) {
                urls = new ArrayList<>(recycledUrls);
            }
            for(String url: urls){
                ItemCacheUtil.removeByHash(url.hashCode());
            }
        }
        if (isTimerCallBack && hasNewUrls) {
            onRecycleChanged();
        }
    }

    /**
     * Only one Timer is created per instance. The first fetch comes 60000 ms after the call, then
     * one every 300000 ms, on the Timer's own thread.
     */
    public void startTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RecycleNewsCache.this.fetchRecycleUrls(true);
                }
            }, 1 * 60 * 1000, 5 * 60 * 1000);
        }
    }

    private void onRecycleChanged() {
    }

    //check should filter the new or not
    public boolean isRecycled(String url, boolean inHate) {
        boolean r = false;
        if (!TextUtils.isEmpty(url)) {
            synchronized (recycledUrls) {
                r = recycledUrls.contains(url);
            }
            if (!r && inHate) {
                synchronized (extraUrls) {
                    r = extraUrls.contains(url);
                }
            }
        }
        return r;
    }


    /**
     * Added only in memory; these URLs are not written to the table.
     */
    public void addExtraUrl(String url) {
        synchronized (extraUrls) {
            extraUrls.add(url);
        }
    }

    /**
     * Removes matching items in place, so the list's iterator must support remove. Null items are
     * kept, and a null list is left alone.
     */
    public void filterRecycled(List<OneNewsInfo> list, boolean inHate) {
        if (list != null) {
            Iterator<OneNewsInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                OneNewsInfo newsInfo = iterator.next();
                if (newsInfo != null
                        && RecycleNewsCache.getInstance().isRecycled(newsInfo.url, inHate)) {
                    iterator.remove();
                }
            }
        }
    }
}
