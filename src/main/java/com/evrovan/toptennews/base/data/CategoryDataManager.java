package com.evrovan.toptennews.base.data;

import android.text.TextUtils;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.utils.prefs.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A persisted, ordered list of categories. getInstance() holds the video tab's channels;
 * LocalCityManager holds the home tab's.
 */
public class CategoryDataManager {
    private static CategoryDataManager instance;

    private final String storeKey;
    private final List<CategoryItem> categories = new ArrayList<>();
    private boolean loaded;

    protected CategoryDataManager(String storeKey) {
        this.storeKey = storeKey;
    }

    public static synchronized CategoryDataManager getInstance() {
        if (instance == null) {
            instance = new CategoryDataManager("categories_video");
        }
        return instance;
    }

    /** Never null; empty until categories are loaded or set. */
    public synchronized CategoryItem[] getCategories() {
        load();
        return categories.toArray(new CategoryItem[categories.size()]);
    }

    public synchronized int getCategoryCount() {
        load();
        return categories.size();
    }

    /** Null when no category has this name. */
    public synchronized CategoryItem getCategory(String name) {
        load();
        for (CategoryItem item : categories) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Takes a fresh list (from the server or the defaults) and keeps the user's choices: known
     * categories stay in the user's order with their subscription and city, new ones follow in
     * the list's order, and categories the list no longer has are dropped. A null or empty list
     * changes nothing.
     */
    public synchronized void setCategories(List<CategoryItem> fresh) {
        if (fresh == null || fresh.isEmpty()) {
            return;
        }
        load();
        List<CategoryItem> merged = new ArrayList<>();
        for (CategoryItem known : categories) {
            for (CategoryItem item : fresh) {
                if (item.getName().equals(known.getName())) {
                    item.setSubscribed(known.isSubscribed());
                    if (!TextUtils.isEmpty(known.getCityName())) {
                        item.setCityName(known.getCityName());
                    }
                    merged.add(item);
                    break;
                }
            }
        }
        for (CategoryItem item : fresh) {
            if (!merged.contains(item)) {
                merged.add(item);
            }
        }
        replace(merged);
    }

    /** Takes the user's edited list (order and subscriptions) as it is, and saves it. */
    public synchronized void applyEdits(List<CategoryItem> edited) {
        load();
        replace(new ArrayList<>(edited));
    }

    private void replace(List<CategoryItem> items) {
        categories.clear();
        for (CategoryItem item : items) {
            attach(item);
            categories.add(item);
        }
        save();
    }

    /** Writes the list to the preferences, where the next start reads it back. */
    public synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (CategoryItem item : categories) {
                array.put(item.toJson());
            }
        } catch (JSONException e) {
            return;
        }
        Prefs.setString(storeKey, array.toString());
    }

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String saved = Prefs.getString(storeKey, "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                CategoryItem item = json == null ? null : CategoryItem.fromJson(json);
                if (item != null) {
                    attach(item);
                    categories.add(item);
                }
            }
        } catch (JSONException ignore) {
            // a damaged store reads as empty
        }
    }

    private void attach(CategoryItem item) {
        item.setOwner(this);
    }
}
