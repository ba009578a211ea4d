package com.evrovan.toptennews.category;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.city.data.CityDataSource;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the home categories at start: the saved ones; on a first start the server's channel list
 * (getchlist) but for the video tab's channels, and without an answer the built-in list. The server's
 * city list is refreshed too.
 */
public class CategoryLoader {
    private static List<CategoryItem> categories = new ArrayList<>();

    public static void loadLocal() {
        List<CategoryItem> loaded = new ArrayList<>(
                Arrays.asList(LocalCityManager.getInstance().getCategories()));
        Context context = CommonUtils.getContext();
        if (loaded.isEmpty()) {
            for (CategoryItem item : parseChannels(new RequestExecutor(new ApiRequestBuilder()
                    .fillChannelListParams(context)).execute(String.class, 1))) {
                if (!item.getName().contains("视频_")) { // the video tab's (CategoryUpdater)
                    loaded.add(item);
                }
            }
        }
        if (loaded.isEmpty()) {
            for (String name : context.getResources().getStringArray(R.array.default_categories)) {
                loaded.add(new CategoryItem(name, 0, "", "", ""));
            }
        }
        synchronized (CategoryLoader.class) {
            categories = loaded;
        }
        CityDataSource.refresh(context);
    }

    public static synchronized List<CategoryItem> getCategories() {
        return categories;
    }

    /**
     * Reads a channel list reply: {"list": [{"name", "id", "key", "title", "subscribed"}]}.
     * Empty for no reply, a damaged one, or entries without a name.
     */
    static List<CategoryItem> parseChannels(String response) {
        List<CategoryItem> result = new ArrayList<>();
        if (TextUtils.isEmpty(response)) {
            return result;
        }
        try {
            JSONArray channels = new JSONObject(response).optJSONArray("list");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                JSONObject channel = channels.optJSONObject(i);
                CategoryItem item = channel == null ? null : CategoryItem.fromJson(channel);
                if (item != null) {
                    result.add(item);
                }
            }
        } catch (JSONException ignore) {
            // not a channel list: nothing loaded
        }
        return result;
    }
}
