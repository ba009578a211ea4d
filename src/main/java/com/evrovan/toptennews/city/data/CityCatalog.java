/*
 * Loads the city list from a string-array resource on first access and keeps it in a static list
 * for the rest of the process. getCount and getCityAt both index that cached list, and read is
 * also used by CityDataSource as its fallback.
 */
package com.evrovan.toptennews.city.data;

import android.content.Context;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The full list of cities the local news can be asked for, from the resource array
 * city_catalog ("initial|name|top", top being 1 for the often chosen cities).
 */
public class CityCatalog {
    private static List<CityInfo> cities;

    public static class CityInfo {
        private final String name;
        private final char initial;
        private final boolean top;

        public CityInfo(String name, char initial, boolean top) {
            this.name = name;
            this.initial = initial;
            this.top = top;
        }

        public String getName() {
            return name;
        }

        public char getInitial() {
            return initial;
        }

        public boolean isTop() {
            return top;
        }
    }

    public static int getCount() {
        return getCities().size();
    }

    public static CityInfo getCityAt(int index) {
        return getCities().get(index);
    }

    /**
     * Synchronized so that two callers arriving at the same time load the resource only once;
     * after that the list is never reloaded.
     */
    private static synchronized List<CityInfo> getCities() {
        if (cities == null) {
            cities = read(CommonUtils.getContext(), R.array.city_catalog);
        }
        return cities;
    }

    /** Entries that are not "initial|name|top" are skipped. */
    static List<CityInfo> read(Context context, int arrayId) {
        List<CityInfo> result = new ArrayList<>();
        for (String entry : context.getResources().getStringArray(arrayId)) {
            String[] parts = entry.split("\\|");
            // For example, "A|Anyang|0" gives name Anyang, initial 'A' and top false, and any
            // third part other than "1" also means false. String.split drops trailing empty
            // strings, so "A|Anyang|" yields two parts and is skipped.
            if (parts.length == 3 && parts[0].length() == 1 && parts[1].length() > 0) {
                result.add(new CityInfo(parts[1], parts[0].charAt(0), "1".equals(parts[2])));
            }
        }
        return result;
    }
}
