/*
 * Merges freshly loaded hot items with a copy stored as JSON under "hot_cache_key", depending on
 * how long ago "current_refresh_time" was set. When more than 30 minutes have passed, the first
 * three new items get consecutive half-hour time slots, are stored as the new cache, and the
 * refresh time is set to now. Within 30 minutes the stored list is read back and returned as it
 * is, and the new items are ignored.
 */
package com.evrovan.toptennews.main.hotpoint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.utils.prefs.Prefs;

import java.text.SimpleDateFormat;
import java.util.List;

public class HotPointCacheHelper {

    public static List<OneNewsInfo> mergeWithCache(List<OneNewsInfo> list) {
        Gson gson = new Gson();
        // A missing refresh time defaults to 0, so on the first run the gap is huge and the
        // refresh branch is taken.
        long timePass = System.currentTimeMillis() - Prefs.getLong("current_refresh_time", 0L);
        List<OneNewsInfo> newList;
        if (timePass > 30 * 60 * 1000) {
            // The subList is a view of the first three items and needs at least three of them, or
            // it throws IndexOutOfBoundsException; the slot times are set on the caller's items
            // themselves.
            newList = list.subList(0, 3);
            newList = applyTimeSlots(3, newList);
            Prefs.setString("hot_cache_key", gson.toJson(newList));
            Prefs.setLong("current_refresh_time", System.currentTimeMillis());
        } else {
            if (timePass > 60 * 60 * 1000) {
                List<OneNewsInfo> cacheData = gson.fromJson(Prefs.getString("hot_cache_key", ""), new TypeToken<List<OneNewsInfo>>() {
                }.getType());
                cacheData.set(0, list.get(0));
                cacheData.set(1, list.get(1));
                newList = applyTimeSlots(2, cacheData);
                Prefs.setString("hot_cache_key", gson.toJson(cacheData));
                Prefs.setLong("current_refresh_time", System.currentTimeMillis());
            } else if (timePass > 30 * 60 * 1000) {
                List<OneNewsInfo> cacheData = gson.fromJson(Prefs.getString("hot_cache_key", ""), new TypeToken<List<OneNewsInfo>>() {
                }.getType());
                cacheData.set(0, list.get(0));
                newList = applyTimeSlots(1, cacheData);
                Prefs.setString("hot_cache_key", gson.toJson(cacheData));
                Prefs.setLong("current_refresh_time", System.currentTimeMillis());
            } else {
                List<OneNewsInfo> cacheData = gson.fromJson(Prefs.getString("hot_cache_key", ""), new TypeToken<List<OneNewsInfo>>() {
                }.getType());
                newList = cacheData;
            }
        }
        return newList;
    }

    /**
     * Times are in seconds, and only the first item's minute on the local clock is used. For
     * 14:47:10 the base is 14:30:10, and three items get 14:30:10, 14:00:10 and 13:30:10, so the
     * seconds are kept.
     */
    private static List<OneNewsInfo> applyTimeSlots(int count, List<OneNewsInfo> list) {
        long temp = list.get(0).getPublish_time();
        int minutes = Integer.parseInt(formatHour(temp).split(":")[1]);
        long base;
        if (minutes > 30) {
            minutes -= 30;
            base = temp - minutes * 60;
        } else {
            base = temp - minutes * 60;
        }
        for (int i = 0; i < count; i++) {
            long time = base - i * 30 * 60;
            list.get(i).setPublish_time(time);
        }
        return list;
    }

    /**
     * Seconds since the epoch, formatted as HH:mm in the default time zone.
     */
    private static String formatHour(long times) {
        return new SimpleDateFormat("HH:mm").format(1000L * times);
    }

}
