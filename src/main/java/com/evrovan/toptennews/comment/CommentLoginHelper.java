/*
 * Wraps the shared passport singleton for comments: it checks login state, starts a login, passes
 * a typed login's outcome to a callback after reporting failures to analytics, and logs out while
 * clearing stored comment ids.
 */
package com.evrovan.toptennews.comment;

import android.app.Activity;

import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.toptennews.comment.callback.LoginCallback;
import com.evrovan.toptennews.passport.SogouPassport;
import com.evrovan.toptennews.passport.LoginType;
import com.evrovan.toptennews.passport.LoginResultListener;
import com.evrovan.toptennews.passport.UserInfo;
import com.evrovan.toptennews.stat.AnalyticsReporter;

public class CommentLoginHelper {
    /**
     * Counts as logged in when the passport holds user info, a different check from the one
     * loginIfNeeded uses.
     */
    public static boolean isLoggedIn() {
        return SogouPassport.getInstance().getUserInfo() != null;
    }

    public static void loginIfNeeded(final Activity context) {
        if (!SogouPassport.getInstance().isLoggedIn()) {
            // The listener ignores the result, so callers learn nothing of success or failure.
            SogouPassport.getInstance().login(context, new LoginResultListener
                    () {
                @Override
                public void onLoginResult(boolean success, UserInfo userInfo, int
                        errorCode, String errorMsg) {
                }
            });

        }
    }

    public static void login(LoginType type, Activity
            context, final LoginCallback callback) {

        SogouPassport.getInstance().login(type, context, new LoginResultListener
                () {
            @Override
            public void onLoginResult(boolean success, UserInfo userInfo, int
                    errorCode, String errorMsg) {
                // On failure the callback still runs, with null user info and the passport's
                // message and code.
                if (success) {
                    callback.onAuthResult(userInfo, errorMsg, errorCode);
                } else {
                    // A cancelled login is reported as "e_uc" and any other failure as "e_pp".
                    if (errorCode == PassportConstant.ERR_CODE_LOGIN_CANCEL) {
                        AnalyticsReporter.reportLogAction(AnalyticsReporter.LoginAction.LoginResult, "e_uc");
                    } else {
                        AnalyticsReporter.reportLogAction(AnalyticsReporter.LoginAction.LoginResult, "e_pp");
                    }
                    callback.onAuthResult(null, errorMsg, errorCode);
                }
            }
        });
    }

    public static void logout() {
        SogouPassport.getInstance().logout();
        CommentIdSet.clearAll();
    }

}
