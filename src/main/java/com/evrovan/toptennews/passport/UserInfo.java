package com.evrovan.toptennews.passport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account as the passport SDK reports it. The name doubles as the nick name and the
 * large avatar as the icon.
 */
public class UserInfo {
    private final String userId;
    private final String sgid;
    private final String userName;
    private final String iconUrl;
    private final String backupIconUrl;
    private boolean phoneBound;

    UserInfo(JSONObject json) {
        userId = json.optString("userid");
        sgid = json.optString("sgid");
        userName = json.optString("uniqname");
        iconUrl = json.optString("avatarLarge");
        backupIconUrl = json.optString("avatarMiddle");
        phoneBound = json.optBoolean("phoneBound");
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("userid", userId).put("sgid", sgid).put("uniqname", userName)
                .put("avatarLarge", iconUrl).put("avatarMiddle", backupIconUrl).put("phoneBound", phoneBound);
    }

    public String getUserId() {
        return userId;
    }

    public String getSgid() {
        return sgid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAvatarUrl() {
        return iconUrl;
    }

    public String getBackupIconUrl() {
        return backupIconUrl;
    }

    /** Saved at once, so the binding outlives this screen and the process. */
    public void setPhoneBound(boolean bound) {
        phoneBound = bound;
        SogouPassport.getInstance().save(this);
    }
}
