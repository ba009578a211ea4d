/*
 * Defines the contract for loaders that fetch a category's news list. ListPosition carries a
 * list's id, page index and pass-through values between response JSON and news items.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsListLoader {
    public static class ListPosition {
        public String listID;
        public int pageID;
        public String listPenetrate;
        public boolean ifListPenetrate;

        protected ListPosition() {
        }

        /**
         * Missing keys do not throw: listID and listPenetrate become empty strings, pageID becomes
         * 0 and ifListPenetrate becomes false.
         */
        public static ListPosition fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }

            ListPosition lp = new ListPosition();
            lp.listID = json.optString("list_id");
            lp.pageID = json.optInt("list_index");
            lp.listPenetrate = json.optString("list_trans");
            lp.ifListPenetrate = json.optBoolean("list_transback");
            return lp;
        }

        /**
         * Writes the position into the JSON first and copies it onto the item only if every put
         * succeeds. Any null argument makes the call a no-op.
         */
        public static void applyTo(ListPosition lp, JSONObject json, OneNewsInfo info) {
            if (lp == null || info == null || json == null) {
                return;
            }

            try {
                json.put("list_id", lp.listID);
                json.put("list_index", lp.pageID);
                json.put("list_trans", lp.listPenetrate);
                json.put("list_transback", lp.ifListPenetrate);
            } catch (JSONException e) {
                return;
            }

            info.listID = lp.listID;
            info.pageID = lp.pageID;
            info.ifListPenetrate = lp.ifListPenetrate;
            info.listPenetrate = lp.listPenetrate;
        }
    }

    /**
     * Implementations fetch count items for the category in the given refresh mode and report
     * through the callback.
     */
    public abstract void load(String category, NewsListRequestCallback.RefreshMode refreshMode, int count, boolean transBack, NewsListParams params, NewsListCallback callback);
}
