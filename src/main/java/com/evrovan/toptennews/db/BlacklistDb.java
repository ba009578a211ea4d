/*
 * Tells whether a url has a row in recycle_news_info, using a query with a bound parameter. An
 * empty url or a database that cannot be opened gives false.
 */
package com.evrovan.toptennews.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * The server's blacklist of news urls, as RecycleNewsCache stores it in recycle_news_info.
 */
public class BlacklistDb {
    public static boolean isBlacklisted(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        SQLiteDatabase db = NewsDatabase.getReadableDb();
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // With limit 1 and moveToFirst, any matching row gives true, and duplicate rows change
            // nothing.
            cursor = db.rawQuery("select id from recycle_news_info where url = ? limit 1", new String[] {url});
            return cursor.moveToFirst();
        } finally {
            // The cursor is closed in finally, even when the query or moveToFirst throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
