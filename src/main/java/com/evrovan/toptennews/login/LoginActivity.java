/*
 * Sign-in screen whose buttons all feed one callback. On success it posts a set FlagHolder and a
 * CommitCommentEvent, then finishes. A user cancel is ignored, and any other failure shows a
 * toast.
 */
package com.evrovan.toptennews.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.comment.CommentLoginHelper;
import com.evrovan.toptennews.comment.callback.LoginCallback;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.event.CommitCommentEvent;
import com.evrovan.toptennews.model.FlagHolder;
import com.evrovan.toptennews.passport.LoginType;
import com.evrovan.toptennews.passport.UserInfo;
import com.evrovan.toptennews.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-in screen: one button per account provider. A successful sign-in tells the profile page
 * (FlagHolder) and a detail page waiting to post a comment (CommitCommentEvent), then closes.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected BasePresenter createDelegate() {
        // This screen uses no presenter; all of its logic is in the click listeners and the
        // callback.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each provider gets its own button, and all of them share loginCallback.
        bindLogin(R.id.login_qq, LoginType.QQ);
        bindLogin(R.id.login_wechat, LoginType.WeChat);
        bindLogin(R.id.login_weibo, LoginType.Weibo);
        bindLogin(R.id.login_sogou, LoginType.Sogou);
    }

    private void bindLogin(int viewId, final LoginType type) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in is handed to CommentLoginHelper, and its result comes back to the
                // shared loginCallback.
                CommentLoginHelper.login(type, LoginActivity.this, loginCallback);
            }
        });
    }

    /**
     * This field is set when the activity is constructed, so it is non-null by the time any
     * listener bound in onCreate can be clicked.
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onAuthResult(UserInfo userInfo, String desc, int errCode) {
            // A non-null UserInfo is the only success signal, whatever errCode says; both events
            // are posted before finish so listeners learn of the sign-in first.
            if (userInfo != null) {
                FlagHolder holder = new FlagHolder();
                holder.flag = true;
                EventBus.getDefault().post(holder);
                EventBus.getDefault().post(new CommitCommentEvent());
                finish();
            } else if (errCode != PassportConstant.ERR_CODE_LOGIN_CANCEL) {
                ToastUtils.makeText(LoginActivity.this,
                        TextUtils.isEmpty(desc) ? getString(R.string.login_failed) : desc,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
}
