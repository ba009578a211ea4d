/*
 * Sends reading events to the log service. All calls share two static values: the clock offset
 * from setServerTime and the current detail session. Call setServerTime first, or times stay on
 * the local clock. Events sent between startDetailSession and endDetailSession carry the same
 * session_id. Each report builds one event, wraps it in an array and posts it without waiting for
 * a reply.
 */
package com.evrovan.toptennews.net.toutiaobase.log;

import com.evrovan.network.MediaTypes;
import com.evrovan.network.callback.TaskCallback;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading logs of the Toutiao feed: each report is one POST of {"event": [...]} to the app log
 * service. Times are sent in the server's clock once setServerTime gave its offset.
 */
public class LogRequest {
    public enum LogSource {
        DetailActivity, ListActivity
    }

    private static final String LOG_URL = "http://ic.snssdk.com/2/data/log/?";
    /**
     * The offset starts at 0, so until setServerTime runs, now() is the local clock.
     */
    private static long serverTimeOffset;
    private static String session;

    public static void setServerTime(long serverTimeSeconds) {
        // If the server says 1000 s while the local clock reads 999500 ms, the offset is +500 ms,
        // and every later timestamp is shifted by that amount.
        serverTimeOffset = serverTimeSeconds * 1000L - System.currentTimeMillis();
    }

    private static long now() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static void startDetailSession() {
        session = UUID.randomUUID().toString();
    }

    public static void endDetailSession() {
        session = null;
    }

    public static void sendReadLog(long itemId, long groupId) {
        send(event("click", "go_detail", groupId, itemId, 0));
    }

    public static void reportStayTime(long itemId, long groupId, long durationMillis) {
        send(event("stay_page", "detail", groupId, itemId, durationMillis));
    }

    public static void reportRead(long groupId, long itemId, long startMillis) {
        // The extra value here is the start time in server milliseconds, not a duration. With
        // offset 500, start 1000 and local time 4000, now() is 4500 and the elapsed time is 3000,
        // so 1500 is sent.
        send(event("read", "detail", groupId, itemId, now() - (System.currentTimeMillis() - startMillis)));
    }

    public static void reportPageDuration(LogSource source, int seconds) {
        // Page durations carry no article, so both ids are sent as 0 and the seconds go in extra.
        send(event("page_duration", source.name(), 0, 0, seconds));
    }

    /**
     * The mapping is: groupId goes in value, itemId in ext_value, the caller's number in extra,
     * and datetime is server time in seconds. If a put fails, the event is still returned with the
     * fields set so far.
     */
    private static JSONObject event(String tag, String label, long groupId, long itemId, long value) {
        JSONObject event = new JSONObject();
        try {
            event.put("category", "umeng").put("tag", tag).put("label", label)
                    .put("value", groupId).put("ext_value", itemId).put("extra", value)
                    .put("datetime", now() / 1000L);
            if (session != null) {
                event.put("session_id", session);
            }
        } catch (JSONException ignored) {
        }
        return event;
    }

    private static void send(JSONObject event) {
        String body;
        try {
            body = new JSONObject().put("event", new JSONArray().put(event)).toString();
        } catch (JSONException e) {
            return;
        }
        String params = ToutiaoCategoryHelper.buildCommonParams(SeNewsApplication.getContext(), false);
        // While the ids are unknown the event is dropped, not queued, so reports made before
        // registration are lost.
        if (params.isEmpty()) {
            return;
        }
        // The shared query's trailing "&" is cut, so "iid=1&device_id=2&" becomes
        // "iid=1&device_id=2" after the URL's "?".
        RequestBuilder request = new RequestBuilder<>().setUrl(LOG_URL + params.substring(0, params.length() - 1))
                .setBody(body).setMediaType(MediaTypes.JSON);
        // A plain TaskCallback is given and the reply is never read, so a failed send goes
        // unnoticed here.
        new RequestExecutor(request, new TaskCallback()).execute();
    }
}
