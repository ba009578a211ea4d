/*
 * Turns a comment-list JSON response into Comment objects and passes them, with the server's total
 * count, to the ListCallback given at construction. Network failures go to the same listener. Each
 * entry of the data array holds a comment object whose fields fill a CommentItem and an AuthorInfo
 * with an empty id.
 */
package com.evrovan.toptennews.net.comment;

import okhttp3.Call;

import com.evrovan.network.callback.ResponseCallback;
import com.evrovan.toptennews.comment.callback.ListCallback;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.model.AuthorInfo;
import com.evrovan.toptennews.comment.model.CommentItem;
import com.evrovan.toptennews.passport.SogouPassport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListCallback extends ResponseCallback {
    public ListCallback listener;

    public CommentListCallback(ListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onUIResponse(JSONObject json, int requestType) {
        super.onUIResponse(json, requestType);

        // A null response delivers nothing, not even an empty list, so the listener hears nothing
        // for that request.
        if (json != null) {
            List<Comment> commentList = new ArrayList<>();
            // optInt yields 0 when total_number is missing, while the item fields below use
            // getters that throw.
            int total = json.optInt("total_number");
            try {
                JSONArray items = json.getJSONArray("data");
                SogouPassport.getInstance().getUserInfo();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject comment = item.getJSONObject("comment");

                    String user_name = comment.getString("user_name");
                    String text = comment.getString("text");
                    String profile_image = comment.getString("user_profile_image_url");
                    // The server sends seconds and CommentItem gets milliseconds, so 1500000000
                    // becomes 1500000000000.
                    long create_time = 1000L * comment.getLong("create_time");
                    long id = comment.getLong("id");
                    long digg_count = comment.getLong("digg_count");
                    long reply_count = comment.getLong("reply_count");

                    commentList.add(new CommentItem(String.valueOf(id),
                            text,
                            (int) digg_count,
                            (int) reply_count,
                            create_time,
                            new AuthorInfo("", user_name, profile_image)));
                }

            } catch (JSONException ignored) {
            }
            // Reached even after a JSONException: the loop stops at the first malformed item, and
            // the comments parsed before it are still delivered with the total.
            listener.onListLoaded(commentList, total);
        }
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        super.onFailure(call, e);
        listener.onFailure(e);
    }
}
