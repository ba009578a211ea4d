package com.evrovan.toptennews.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * What the lists keep on the device (news per category, read history, favorites), over
 * NewsDatabase.
 */
public class ItemCacheUtil {
    public static void saveItems(String category, List<JSONObject> items) {
        NewsDatabase.saveNewsList(category, items);
    }

    public static void saveHistory(String category, OneNewsInfo info, long readTime, int readPos) {
        NewsDatabase.addReadHistory(category, info, readTime, readPos);
    }

    public static void saveFavorite(String category, OneNewsInfo info) {
        NewsDatabase.addFavorite(category, info);
    }

    public static void removeFavorite(int newsKey) {
        NewsDatabase.removeFavorite(newsKey);
    }

    /** The favorites, oldest first; null when there are none. */
    public static List<OneNewsInfo> getCachedRefreshNews() {
        return NewsDatabase.getFavoriteNews();
    }

    /** The first page of the read history, most recent first. */
    public static List<OneNewsInfo> getCachedNewsList() {
        return NewsDatabase.getReadHistory(0);
    }

    /** The read history page that starts offset items back. */
    public static List<OneNewsInfo> getCachedReadHistory(int offset) {
        return NewsDatabase.getReadHistory(offset);
    }

    public static void addReadUrl(String url) {
        NewsDatabase.markNewsRead(url);
    }

    /**
     * The user removed this news: it leaves the cached lists and is kept as hated, so the list
     * filter (RecycleNewsCache) drops it after a restart too.
     */
    public static void removeNews(String url) {
        try {
            NewsDatabase.getWritableDb().delete("news", "url = ?", new String[] {String.valueOf(url)});
        } catch (SQLiteException e) {
        }
        NewsDatabase.addHateUrl(url);
    }

    /** Drops read-history and favorite rows whose url key (the url's hashCode) is hash. */
    public static void removeByHash(int hash) {
        try {
            SQLiteDatabase db = NewsDatabase.getWritableDb();
            String[] args = new String[] {String.valueOf(hash)};
            db.delete("read_news_his", "url_key = ?", args);
            db.delete("fav_news_info", "url_key = ?", args);
        } catch (SQLiteException e) {
        }
    }
}
