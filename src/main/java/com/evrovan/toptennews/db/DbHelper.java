/*
 * Creates and opens the SQLite cache database, keeping one helper per database name in a static
 * map so that callers asking for the same name share it. onCreate makes the tables and indexes,
 * and RecycleNewsCache.createTable adds its own. onUpgrade and onDowngrade drop every table listed
 * in TABLES and then rebuild, so any change of version empties the listed tables.
 */
package com.evrovan.toptennews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.toptennews.newsdata.RecycleNewsCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the news cache database (one helper per file name) and holds its schema: the tables and
 * columns NewsDatabase, ItemCacheUtil, BlacklistDb and RecycleNewsCache read and write. The data
 * is a cache of the server's, so a new version drops the tables and starts empty.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * A table that onCreate makes but this list lacks would survive a version change with its old
     * columns, since create table if not exists then skips it.
     */
    private static final String[] TABLES = {
            "news", "fav_news_info", "read_news_his", "hate_news_info", "domains_info",
            "news_item_index", "category_new", "recycle_news_info"
    };
    /**
     * Keyed by name only: a later call with the same name but another version returns the first
     * helper, with its first version.
     */
    private static final Map<String, DbHelper> helpers = new HashMap<String, DbHelper>();

    public static synchronized DbHelper getInstance(Context context, String name, int version) {
        DbHelper helper = helpers.get(name);
        if (helper == null) {
            // The application context is kept, so the cached helper does not hold on to an
            // activity.
            helper = new DbHelper(context.getApplicationContext(), name, version);
            helpers.put(name, helper);
        }
        return helper;
    }

    private DbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists news(id integer primary key autoincrement,"
                + "cat_id text,request_time integer,publish_time integer,url text,json_text text,"
                + "read integer default 0)");
        // Lookups by cat_id, or by cat_id and request_time, can use this index; news_url_idx does
        // the same for url.
        db.execSQL("create index if not exists news_cat_idx on news(cat_id,request_time)");
        db.execSQL("create index if not exists news_url_idx on news(url)");
        db.execSQL("create table if not exists fav_news_info(id integer primary key autoincrement,"
                + "cat_id text,url_key integer,json_text text,from_tt integer default 0)");
        db.execSQL("create table if not exists read_news_his(id integer primary key autoincrement,"
                + "cat_id text,title text,url_key integer,json_text text,from_tt integer default 0,"
                + "read_time integer,read_pos integer)");
        db.execSQL("create table if not exists hate_news_info(id integer primary key autoincrement,url text)");
        db.execSQL("create table if not exists domains_info(domain_id integer primary key,domain_info text)");
        db.execSQL("create table if not exists news_item_index(category_name text primary key,"
                + "newest_index integer,oldest_index integer)");
        db.execSQL("create table if not exists category_new(id integer primary key autoincrement,name text unique)");
        // onCreate also runs after the drops in onUpgrade, so this table is rebuilt on a version
        // change too.
        RecycleNewsCache.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // if exists lets the loop run on a database that lacks some of these tables.
            db.execSQL("drop table if exists " + table);
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws; here a downgrade drops and rebuilds the
        // tables just as an upgrade does.
        onUpgrade(db, oldVersion, newVersion);
    }
}
