// Stand-in for the maker's sign-in SDK (com.evrovan.passportsdk), which no registry serves. The SDK
// signs the user in with a provider account and answers with the account's data; this stand-in
// has no provider to ask, so it answers on the main thread with a local account of that provider
// for this device (a new session id each time). A login from a finishing activity is cancelled,
// as the provider's screen would be.
package com.evrovan.passportsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PassportLoginManager {

    public interface LoginCallback {
        void onSuccess(JSONObject account);

        void onFail(int errCode, String errMsg);
    }

    public static void login(final Activity activity, final String provider, final LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    callback.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "cancelled");
                    return;
                }
                String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                String suffix = Integer.toHexString(String.valueOf(device).hashCode());
                try {
                    JSONObject account = new JSONObject();
                    account.put("userid", provider + "-" + suffix);
                    account.put("sgid", UUID.randomUUID().toString());
                    account.put("uniqname", provider + "_" + suffix);
                    account.put("avatarLarge", "");
                    account.put("avatarMiddle", "");
                    callback.onSuccess(account);
                } catch (JSONException e) {
                    callback.onFail(PassportConstant.ERR_CODE_LOGIN_FAILED, e.getMessage());
                }
            }
        });
    }
}
