package com.evrovan.toptennews.passport;

/**
 * Told once per login: the signed-in user on success, else null with the SDK's error code.
 */
public interface LoginResultListener {
    void onLoginResult(boolean success, UserInfo userInfo, int errorCode, String errorMsg);
}
