/*
 * Keeps one process-wide account state on top of the passport SDK: login sends the user to the
 * SDK, and on success the account JSON becomes a UserInfo that save writes to the "passport"
 * preferences before the listener hears of it. getUserInfo reads that stored copy back lazily,
 * once per process, and logout wipes both the copy and the logged-in flag. The stored user and the
 * logged-in flag are separate preference entries, so they are read independently.
 */
package com.evrovan.toptennews.passport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.PassportLoginManager;
import com.evrovan.toptennews.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the signed-in user for the whole app: logins go through the passport SDK, and the account
 * it returns is kept in preferences, so every screen and a later start see the same user until
 * logout.
 */
public class SogouPassport {
    private static final String PREFS = "passport";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static SogouPassport instance;

    private UserInfo userInfo;
    private boolean loaded;

    public static synchronized SogouPassport getInstance() {
        if (instance == null) {
            instance = new SogouPassport();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return CommonUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized UserInfo getUserInfo() {
        if (!loaded) {
            // Set before parsing, so unreadable saved text is not parsed again on every call; the
            // user just stays null.
            loaded = true;
            String saved = prefs().getString(KEY_USER, null);
            if (!TextUtils.isEmpty(saved)) {
                try {
                    userInfo = new UserInfo(new JSONObject(saved));
                } catch (JSONException e) {
                    userInfo = null;
                }
            }
        }
        return userInfo;
    }

    /**
     * Reads only the stored flag, not the user object, so it can be true while getUserInfo returns
     * null.
     */
    public boolean isLoggedIn() {
        return prefs().getBoolean(KEY_LOGGED_IN, false);
    }

    public void login(Activity activity, LoginResultListener listener) {
        login(LoginType.Sogou, activity, listener);
    }

    public void login(LoginType type, Activity activity, final LoginResultListener listener) {
        PassportLoginManager.login(activity, type.name(), new PassportLoginManager.LoginCallback() {
            @Override
            public void onSuccess(JSONObject account) {
                UserInfo user = new UserInfo(account);
                // Saving first means the listener already sees the new user through getUserInfo.
                save(user);
                listener.onLoginResult(true, user, PassportConstant.ERR_CODE_OK, "");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                listener.onLoginResult(false, null, errCode, errMsg);
            }
        });
    }

    public synchronized void logout() {
        userInfo = null;
        // Marks the state as loaded so a later getUserInfo returns null instead of reading
        // preferences again.
        loaded = true;
        prefs().edit().remove(KEY_USER).putBoolean(KEY_LOGGED_IN, false).apply();
    }

    /**
     * Package-private; UserInfo.setPhoneBound calls it to persist a changed binding.
     */
    synchronized void save(UserInfo user) {
        userInfo = user;
        loaded = true;
        try {
            prefs().edit().putString(KEY_USER, user.toJson().toString()).putBoolean(KEY_LOGGED_IN, true).apply();
        } catch (JSONException e) {
            // Serialization failed: only the flag is stored, so after a restart the user is logged
            // in with no saved account.
            prefs().edit().putBoolean(KEY_LOGGED_IN, true).apply();
        }
    }
}
