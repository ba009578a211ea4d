/*
 * Parses one pull response and turns its optional sections, "push_news", "top_news" and
 * "window_new", into EventBus events for MsgPullService. The window event is posted during
 * parsing. The push and top-news events are posted afterwards, only if their values survived
 * parsing. MsgPullService.pullMessages creates one instance per request, so the fields hold data
 * from a single response.
 */
package com.evrovan.toptennews.Services;

import android.text.TextUtils;

import com.evrovan.network.callback.ResponseCallback;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.db.BlacklistDb;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.push.PushHelper;
import com.evrovan.toptennews.push.PushMsgData;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.config.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PullMessageHandler extends ResponseCallback {

    private String pushNewsText;
    private List<String> topNewsList;
    private int mIndex;

    @Override
    public void onResponse(Object response, int logId) {
        // Passes the body on as a String.
        handleMessage((String) response, logId);
    }

    /**
     * Calls the superclass first, then parses.
     */
    public void handleMessage(String result, int logId) {
        super.onResponse(result, logId);
        parseMessage(result);
    }

    /**
     * Returns true only when the whole outer JSON parse finished without an exception.
     */
    private boolean parseMessage(String result) {
        boolean parsed = false;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The channel is looked up by the ordinal stored in SettingsStore.
                PushHelper.PushChannel channel = PushHelper.PushChannel.values()[
                        SettingsStore.getInstance().getInt(SettingsStore.SettingKey.PushChannel)];
                // The push section is ignored when the push channel is MiPush.
                if (jsonObject.has("push_news") && channel != PushHelper.PushChannel.MiPush) {
                    pushNewsText = jsonObject.getString("push_news");
                    if (!TextUtils.isEmpty(pushNewsText)) {
                        try {
                            JSONObject pushNewsJson = new JSONObject(pushNewsText);
                            String url = pushNewsJson.optString("url_detail");
                            // A blacklisted detail URL, or a payload that is not valid JSON, drops
                            // the push message.
                            if (BlacklistDb.isBlacklisted(url)) {
                                pushNewsText = null;
                            }
                        } catch (JSONException e) {
                            pushNewsText = null;
                        }
                    }
                }
                // Titles are read only while the top-news setting is on. Empty titles are skipped
                // and reading stops at ten, so twelve non-empty titles keep the first ten.
                if (jsonObject.has("top_news")
                        && ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Top_Notify)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("top_news");
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        String title = jsonArray.getString(i);
                        if (!TextUtils.isEmpty(title)) {
                            if (topNewsList == null) {
                                topNewsList = new ArrayList<>();
                            }
                            topNewsList.add(title);
                            if (topNewsList.size() >= 10) {
                                break;
                            }
                        }
                    }
                }
                if (jsonObject.has("window_new")) {
                    try {
                        JSONObject windowObject = jsonObject.getJSONObject("window_new");
                        String winContent = windowObject.getString("content");
                        long winIndex = windowObject.getLong("index");
                        float ratio = (float) windowObject.optDouble("ratio",1.0f);
                        String winUrl = windowObject.getString("url");
                        String filter = windowObject.optString("filter");
                        String suffix = CommonUtils.getSuffix(SeNewsApplication.getContext());
                        // With a filter, the window message is shown only if the suffix ends with one of its entries
                        boolean needWin = true;
                        // If either the filter or the suffix is empty, the window message is
                        // shown. Example: filter "ab|cd" with suffix "x_cd" passes, but suffix
                        // "x_ef" does not.
                        if (!TextUtils.isEmpty(filter) && !TextUtils.isEmpty(suffix)) {
                            String[] filterArray = filter.split("\\|");
                            if (filterArray != null) {
                                needWin = false;
                                for (String f : filterArray) {
                                    if (suffix.endsWith(f)) {
                                        needWin = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (needWin) {
                            PushMsgData windowMsg = PushMsgData.create(2, "", "", winContent);
                            if (windowMsg != null && !TextUtils.isEmpty(winUrl)) {
                                long latestIndex = ConfigManager.getInstance().getLong(
                                        ConfigManager.ConfigKey.Conf_Last_Window_Msg_Index);
                                // Window indices only move forward: stored 5 and incoming 6 posts
                                // and stores 6, and a repeated 6 is skipped. The stored value is
                                // also sent with the next request.
                                if (winIndex > latestIndex) {
                                    ConfigManager.getInstance().setLong(ConfigManager.ConfigKey.Conf_Last_Window_Msg_Index, winIndex);
                                    MsgPullService.WindowMsgEvent event = new MsgPullService.WindowMsgEvent(windowMsg, ratio, winUrl);
                                    EventBus.getDefault().post(event);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // a malformed window message is skipped
                    }
                }
                // Defaults to 0 when "top_index" is absent.
                mIndex = jsonObject.optInt("top_index", 0);
                parsed = true;
            }  catch (JSONException e) {
                // Clears both results on a malformed body. A window event posted before the
                // failure still stands.
                pushNewsText = null;
                topNewsList = null;
            }
            // Posted after the try block so only values that survived parsing go out.
            if (!TextUtils.isEmpty(pushNewsText)) {
                Logger2.d("pullMsgDownloader", "Pulled Message : " + pushNewsText);
                MsgPullService.PushMsgEvent event = new MsgPullService.PushMsgEvent();
                event.payload = pushNewsText;
                EventBus.getDefault().post(event);
            }
            if (topNewsList != null && !topNewsList.isEmpty()
                    && ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Top_Notify)) {
                MsgPullService.TopNewsEvent event = new MsgPullService.TopNewsEvent();
                event.topNewsTitles = topNewsList;
                event.mIndex = mIndex;
                EventBus.getDefault().post(event);
            }
        }
        return parsed;
    }
}
