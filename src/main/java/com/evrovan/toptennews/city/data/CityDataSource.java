/*
 * Keeps the server's city list in memory, backed by the raw JSON reply stored in Prefs. On first
 * access it parses the stored reply, and when that gives nothing it reads the resource array
 * through CityCatalog.read. refresh makes a blocking request, and only a reply that parses to at
 * least one city replaces both the stored text and the in-memory list.
 */
package com.evrovan.toptennews.city.data;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.location.LocationManager;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.prefs.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the server offers for local news (client_city), as last fetched; until a fetch
 * succeeds, the sample cities of the resource array local_channel_cities.
 */
public class CityDataSource {
    private static final String STORE_KEY = "city_list";
    private static List<CityCatalog.CityInfo> cities;

    public static int getCount() {
        return getCities().size();
    }

    public static CityCatalog.CityInfo getCityAt(int index) {
        return getCities().get(index);
    }

    private static synchronized List<CityCatalog.CityInfo> getCities() {
        if (cities == null) {
            // The default "" parses to an empty list, so on a first run the resource array is
            // used.
            cities = parse(Prefs.getString(STORE_KEY, ""));
            if (cities.isEmpty()) {
                cities = CityCatalog.read(CommonUtils.getContext(), R.array.local_channel_cities);
            }
        }
        return cities;
    }

    /** Fetches the list on the calling thread; a failed fetch keeps the one there is. */
    public static void refresh(Context context) {
        ApiRequestBuilder request = new ApiRequestBuilder().fillCommonParams(context);
        request.setBaseUrl(UrlConfig.getUrl(UrlConfig.GET_CITY));
        request.putString("cmd", "client_city");
        request.putString("lcity", LocationManager.getInstance(context).getCity());
        String response = new RequestExecutor(request).execute(String.class, 1);
        List<CityCatalog.CityInfo> fetched = parse(response);
        if (!fetched.isEmpty()) {
            // Stores the raw reply rather than the parsed list, so the next process start parses
            // it again in getCities.
            Prefs.setString(STORE_KEY, response);
            // Takes the same class lock as the static synchronized getCities, so readers see
            // either the old list or the new one. The network call stays outside the lock, so
            // readers are not blocked while the fetch runs.
            synchronized (CityDataSource.class) {
                cities = fetched;
            }
        }
    }

    /** {"list": [{"name", "initial", "top"}]}; entries without a name or initial are skipped. */
    static List<CityCatalog.CityInfo> parse(String response) {
        List<CityCatalog.CityInfo> result = new ArrayList<>();
        // A null or empty reply gives an empty list, which refresh and getCities treat as "no
        // data".
        if (TextUtils.isEmpty(response)) {
            return result;
        }
        try {
            JSONArray list = new JSONObject(response).optJSONArray("list");
            // A missing "list" makes list null, which ends the loop and leaves the result empty.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject city = list.optJSONObject(i);
                String name = city == null ? "" : city.optString("name");
                String initial = city == null ? "" : city.optString("initial");
                // The initial must be exactly one character, so {"name":"X","initial":"AB"} is
                // skipped. optBoolean gives false when "top" is missing.
                if (!name.isEmpty() && initial.length() == 1) {
                    result.add(new CityCatalog.CityInfo(name, initial.charAt(0), city.optBoolean("top")));
                }
            }
        } catch (JSONException ignore) {
            // not a city list
        }
        return result;
    }
}
