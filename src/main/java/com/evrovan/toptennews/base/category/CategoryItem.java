package com.evrovan.toptennews.base.category;

import android.text.TextUtils;

import com.evrovan.toptennews.base.data.CategoryDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news category (channel). Its name is the key its news is kept and requested under; the
 * "本地" category also carries the city the user picked.
 */
public class CategoryItem {
    private final String name;
    private final int categoryId;
    private final String title;
    private final String requestKey;
    private String cityName;
    private boolean subscribed = true;
    /** The store this item is kept in; a changed city is saved there. */
    private CategoryDataManager owner;

    public CategoryItem(String name, int categoryId, String title, String requestKey, String cityName) {
        this.name = name;
        this.categoryId = categoryId;
        this.title = title;
        this.requestKey = requestKey;
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /** The text shown on the tab; the name when no title is given. */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    /**
     * The list request's "b" value: name.city when a city is picked (as the database keeps local
     * news), else the server's key, else the name.
     */
    public String getRequestKey() {
        if (!TextUtils.isEmpty(cityName)) {
            return name + "." + cityName;
        }
        return TextUtils.isEmpty(requestKey) ? name : requestKey;
    }

    public String getCity() {
        return cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        if (owner != null) {
            owner.save();
        }
    }

    public void setOwner(CategoryDataManager owner) {
        this.owner = owner;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("id", categoryId);
        json.put("title", title);
        json.put("key", requestKey);
        json.put("city", cityName);
        json.put("subscribed", subscribed);
        return json;
    }

    /** Reads a saved item or one of the channel list reply; null without a name. */
    public static CategoryItem fromJson(JSONObject json) {
        String name = json.optString("name");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        CategoryItem item = new CategoryItem(name, json.optInt("id"), json.optString("title"),
                json.optString("key"), json.optString("city"));
        item.subscribed = json.optBoolean("subscribed", true);
        return item;
    }
}
