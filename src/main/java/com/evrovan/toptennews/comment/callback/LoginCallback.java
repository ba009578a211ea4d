/*
 * Delivers an authentication result with user info, auth key and via value.
 */
package com.evrovan.toptennews.comment.callback;

import com.evrovan.toptennews.passport.UserInfo;

/**
 * 验证回调.
 */

public interface LoginCallback {
    void onAuthResult(UserInfo userInfo, String authKey, int via);
}
