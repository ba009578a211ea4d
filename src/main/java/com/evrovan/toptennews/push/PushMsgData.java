package com.evrovan.toptennews.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message: the raw JSON payload and the fields read from it (id, session, title, summary,
 * detail url). type tells where it came from (1 a push channel, 2 a pulled or top-news item).
 */
public class PushMsgData implements Parcelable {
    private int type;
    private String appId;
    private String msgId;
    private String payload;
    private int pushId;
    private int sessionId;
    private String title;
    private String summary;
    private String url;

    private PushMsgData() {
    }

    /**
     * Returns null when the payload is no JSON object or has neither a title nor a url.
     */
    public static PushMsgData create(int type, String appId, String msgId, String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(payload);
            PushMsgData data = new PushMsgData();
            data.type = type;
            data.appId = appId;
            data.msgId = msgId;
            data.payload = payload;
            data.pushId = json.optInt("id");
            data.sessionId = json.optInt("session");
            data.title = json.optString("title");
            data.summary = json.optString("summary");
            data.url = json.optString("url_detail", json.optString("url"));
            if (TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.url)) {
                return null;
            }
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getPayload() {
        return payload;
    }

    public int getPushId() {
        return pushId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(appId);
        dest.writeString(msgId);
        dest.writeString(payload);
    }

    public static final Creator<PushMsgData> CREATOR = new Creator<PushMsgData>() {
        @Override
        public PushMsgData createFromParcel(Parcel in) {
            return create(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PushMsgData[] newArray(int size) {
            return new PushMsgData[size];
        }
    };
}
