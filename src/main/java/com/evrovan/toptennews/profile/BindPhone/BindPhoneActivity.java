/*
 * Runs a two-stage phone binding screen: the user enters a mobile number and an SMS code is
 * requested, then the same EditText is reused for the code and a bind request is posted. Both
 * requests go out through RequestExecutor with a RequestEvent, and replies come back on the main
 * thread through EventBus. Each subscriber drops any event that is not the one it last sent. A
 * successful SMS reply switches the layout to code entry and starts a 60-second countdown that
 * later re-enables the resend tip. requestSmsCode stores phoneNumber, which the bind parameters
 * read, so the SMS request has to come first.
 */
package com.evrovan.toptennews.profile.BindPhone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.network.MediaTypes;

import com.evrovan.network.event.EventTask;
import com.evrovan.network.event.RequestEvent;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.model.BindSuccessEvent;
import com.evrovan.toptennews.model.CommitReplyEvent;
import com.evrovan.toptennews.passport.SogouPassport;
import com.evrovan.toptennews.passport.UserInfo;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindPhoneActivity extends BaseActivity {
    private TextView dearUsersText;
    private TextView smsSentText;
    private TextView phoneNumberText;
    private TextView betterServiceText;
    private TextView inputHeaderText;
    private TextView getSmsTip;
    private Button smsVerifyFinish;
    private TextView nextStep;
    private EditText phoneEdit;
    private ImageView backButton;
    private TextView pageTitle;

    /**
     * Set by requestSmsCode. The resend tip reuses it, and buildBindParams sends it as "mobile"
     * and puts it into the signature.
     */
    private String phoneNumber;
    /**
     * The only running countdown. Every restart cancels the previous one first, so only one tick
     * chain updates getSmsTip.
     */
    private SmsCountdown smsCountdown;

    /**
     * Read from the "bind_phone_action" extra, defaulting to 0. On bind success, 0 posts
     * BindSuccessEvent, 1 posts CommitReplyEvent, and any other value posts nothing.
     */
    private int bindAction;

    /**
     * Holds the last bind request so onBindPhoneEvent can match replies by reference. A reply to
     * an older request, or to the SMS request, fails that identity check.
     */
    private RequestEvent pendingBindEvent;
    private RequestEvent pendingSmsEvent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before the listener and watcher setup, because both dereference the
        // view fields it assigns.
        initView();
        setListeners();
        setupInputWatcher();
        // Registered after the views are ready and unregistered in onDestroy, so replies are only
        // handled while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown callbacks so the Handler stops touching getSmsTip once the
        // activity is destroyed.
        cancelCountdown();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        nextStep = (TextView) findViewById(R.id.next_step);
        dearUsersText = (TextView) findViewById(R.id.dear_users_text);
        smsSentText = (TextView) findViewById(R.id.sms_sent_text);
        phoneNumberText = (TextView) findViewById(R.id.phone_number_text);
        betterServiceText = (TextView) findViewById(R.id.better_service_text);
        inputHeaderText = (TextView) findViewById(R.id.input_header_text);
        smsVerifyFinish = (Button) findViewById(R.id.sms_verify_finish);
        getSmsTip = (TextView) findViewById(R.id.get_sms_tip);
        backButton = (ImageView) findViewById(R.id.back);
        pageTitle = (TextView) findViewById(R.id.bind_phone_page_title);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelCountdown();
                finish();
            }
        });

        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a leading "1" is checked here. The button is enabled only after
                // CommonUtils.isValidPhone passes in onTextChanged. For example, "13800000000"
                // requests a code, while "23800000000" shows the format toast.
                String mobileNumber = phoneEdit.getText().toString();
                if (mobileNumber != null) {
                    if (!mobileNumber.startsWith("1")) {
                        ToastUtils.makeText(SeNewsApplication.getContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        requestSmsCode(mobileNumber);
                    }
                }
            }
        });

        smsVerifyFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestBindPhone();
            }
        });

        getSmsTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend path: the tip stays disabled until the new countdown ends. The field now
                // holds the old code, so it is cleared. The code is resent to the stored
                // phoneNumber, not to the field's text.
                getSmsTip.setClickable(false);
                getSmsTip.setEnabled(false);
                phoneEdit.getText().clear();
                ThemeUtils.setSkinAttr(getSmsTip, "COLOR_PAGE_TEXT");
                requestSmsCode(phoneNumber);
                if (smsCountdown != null) {
                    smsCountdown.cancel();
                }
                smsCountdown = new SmsCountdown(60000, 1000);
                smsCountdown.start();
            }
        });
    }

    public Map<String, String> buildBindParams() {
        // At this stage the EditText holds the SMS code, not the phone number.
        String smscode = phoneEdit.getText().toString();
        UserInfo userInfo = SogouPassport.getInstance().getUserInfo();
        // Returns null when no user is signed in.
        if (userInfo == null) {
            return null;
        }
        String sgid = userInfo.getSgid();
        String ct = String.valueOf(System.currentTimeMillis());

        // The signed string is the mobile number, the client id "0", the secret and ct, in the
        // same order requestSmsCode uses for cs.
        String code = CommonUtils.sign(phoneNumber + "0" + "YOUR_CLIENT_SECRET" + ct);
        String createip = CommonUtils.getClientIp();

        Map<String, String> params = new HashMap<>();
        params.put("client_id", "0");
        params.put("sgid", sgid);
        params.put("ct", ct);
        params.put("mobile", phoneNumber);
        params.put("smscode", smscode);
        params.put("code", code);
        params.put("createip", createip);
        return params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneEvent(RequestEvent<BindPhoneResponse> event) {
        // Both handlers take RequestEvent; each keeps only the replies to its own request.
        if (event != null && event != pendingBindEvent) {
            return;
        }
        // A null event counts as a bind failure.
        if (event == null) {
            ToastUtils.makeText(SeNewsApplication.getContext(), "绑定失败", Toast.LENGTH_SHORT).show();
        }
        else if (event.resultCode == EventTask.RESULT_FAILED) {
            ToastUtils.makeText(SeNewsApplication.getContext(), "网络出现错误", Toast.LENGTH_SHORT).show();
        }
        else if (event.resultCode == EventTask.RESULT_SUCCESS && event.mResult != null) {
            BindPhoneResponse result = event.mResult;
            // Status 0 means the bind succeeded. Any other status skips to the statusText toast
            // below.
            if (result.status == 0) {
                UserInfo userInfo = SogouPassport.getInstance().getUserInfo();
                if (userInfo != null) {
                    userInfo.setPhoneBound(true);
                    // The bound flag is saved in ConfigManager as well as on the in-memory
                    // UserInfo.
                    ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_User_Has_Binded, true);
                    if (bindAction == 0) {
                        EventBus.getDefault().post(new BindSuccessEvent());
                    }

                    if (bindAction == 1) {
                        EventBus.getDefault().post(new CommitReplyEvent());
                    }
                    cancelCountdown();
                    finish();
                }
                else {
                    ToastUtils.makeText(SeNewsApplication.getContext(), "绑定失败", Toast.LENGTH_SHORT).show();
                }
            }
            // statusText is shown for any status, including success, after the activity has
            // started finishing.
            if (result.statusText != null) {
                ToastUtils.makeText(SeNewsApplication.getContext(), result.statusText, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            ToastUtils.makeText(SeNewsApplication.getContext(), "绑定失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void requestBindPhone() {
        // Without a signed-in user, no request is sent and no event will arrive.
        if (SogouPassport.getInstance().getUserInfo() == null) {
            return;
        }

        String url = UrlConfig.getUrl(UrlConfig.BIND_PHONE);

        Map<String, String> params = buildBindParams();

        RequestBuilder requestBuilder = new RequestBuilder<>();
        requestBuilder.setUrl(url);
        requestBuilder.setBody(RequestBuilder.encodeParams(params));

        RequestEvent event = new RequestEvent<>(BindPhoneResponse.class);
        // Stored before the request runs so that its reply can be matched in onBindPhoneEvent.
        pendingBindEvent = event;
        event.setTimeout(24);
        RequestExecutor executor = new RequestExecutor(requestBuilder, event);

        // Sends the parameters as a form-urlencoded POST body.
        executor.post(1, MediaTypes.parse("application/x-www-form-urlencoded"));
    }

    private void showSmsCodeInput() {
        // Restarts the countdown from 60 s, cancelling any earlier one so two chains never tick at
        // once.
        if (smsCountdown != null) {
            smsCountdown.cancel();
        }
        smsCountdown = new SmsCountdown(60000, 1000);
        smsCountdown.start();

        // Hides the number-entry views and relabels the page for code entry.
        nextStep.setVisibility(View.GONE);
        dearUsersText.setVisibility(View.GONE);
        betterServiceText.setVisibility(View.GONE);
        inputHeaderText.setText("验证码");
        inputHeaderText.setTextSize(16f);
        ThemeUtils.setSkinAttr(inputHeaderText, "COLOR_PAGE_TEXT");
        smsSentText.setVisibility(View.VISIBLE);
        phoneNumberText.setVisibility(View.VISIBLE);
        phoneNumberText.setText("+86 " + phoneNumber);
        // Empties the shared EditText so it now takes the SMS code.
        phoneEdit.setText("");
        phoneEdit.setHint("请输入验证码");
        pageTitle.setText("填写验证码");
        getSmsTip.setVisibility(View.VISIBLE);
        // The resend tip stays disabled until the countdown's final tick re-enables it.
        getSmsTip.setClickable(false);
        getSmsTip.setEnabled(false);
        ThemeUtils.setSkinAttr(getSmsTip, "COLOR_PAGE_TEXT");
        smsVerifyFinish.setVisibility(View.VISIBLE);
        // The finish button stays unclickable until afterTextChanged sees non-empty code text.
        smsVerifyFinish.setClickable(false);
    }

    public void requestSmsCode(String phone) {
        // phoneNumber is stored before the user check, so it is updated even when no request is
        // sent.
        phoneNumber = phone;

        UserInfo userInfo = SogouPassport.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // client_id is 0. Concatenated in the signature it becomes "0", matching the literal used
        // in buildBindParams.
        int client_id = Integer.valueOf("0");
        String sgid = userInfo.getSgid();
        long ct = System.currentTimeMillis();
        String cs = CommonUtils.sign(phone + client_id + "YOUR_CLIENT_SECRET" + String.valueOf(ct));
        String createip = CommonUtils.getClientIp();
        ApiRequestBuilder requestBuilder = new ApiRequestBuilder()
                .fillVerifyParams(SeNewsApplication.getContext(), client_id, sgid,
                        ct, phone, cs, createip);
        RequestEvent event = new RequestEvent<>(SmsCodeResponse.class);
        // Stored before execution so that onSmsCodeEvent ignores replies to earlier SMS requests
        // and to bind requests.
        pendingSmsEvent = event;
        event.setTimeout(24);
        RequestExecutor executor = new RequestExecutor(requestBuilder, event);

        executor.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsCodeEvent(RequestEvent<SmsCodeResponse> event) {
        if (event != null && event != pendingSmsEvent) {
            return;
        }
        if (event == null) {
            ToastUtils.makeText(SeNewsApplication.getContext(), "发送验证码失败！", Toast.LENGTH_SHORT).show();
        }
        else if (event.resultCode == EventTask.RESULT_FAILED) {
            ToastUtils.makeText(SeNewsApplication.getContext(), "网络出现错误！", Toast.LENGTH_SHORT).show();
        }
        else if (event.resultCode == EventTask.RESULT_SUCCESS && event.mResult != null) {
            // Status 0 switches the page to code entry. statusText is shown whatever the status.
            if (event.mResult.status == 0) {
                showSmsCodeInput();
            }
            if (event.mResult.statusText != null) {
                ToastUtils.makeText(SeNewsApplication.getContext(), event.mResult.statusText, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            ToastUtils.makeText(SeNewsApplication.getContext(), "发送验证码失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupInputWatcher() {
        Intent intent = getIntent();
        if (intent != null) {
            // Sets which follow-up event a successful bind posts.
            bindAction = intent.getIntExtra("bind_phone_action", 0);
        }

        phoneEdit.addTextChangedListener(new TextWatcher() {
            // lastLength is the field length after the latest change. afterTextChanged compares it
            // with maxLength.
            int lastLength = 0;
            int maxLength = 11;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (smsVerifyFinish.getVisibility() == View.VISIBLE && start >= 0) {
                    smsVerifyFinish.setBackgroundResource(R.drawable.sms_verify_btn_red_bg);
                } else if (smsVerifyFinish.getVisibility() == View.VISIBLE && start < 0) {
                    smsVerifyFinish.setBackgroundResource(R.drawable.sms_verify_btn_gray_bg);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs in both stages. During code entry nextStep is GONE, so its state there has
                // no visible effect.
                if (CommonUtils.isValidPhone(phoneEdit.getText().toString())) {
                    nextStep.setTextColor(getResources().getColor(R.color.sms_verify_btn_red_color));
                    nextStep.setClickable(true);
                    nextStep.setEnabled(true);
                } else {
                    nextStep.setTextColor(getResources().getColor(R.color.get_sms_code_normal_color));
                    nextStep.setClickable(false);
                    nextStep.setEnabled(false);
                }
                lastLength = phoneEdit.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the finish button is shown, its look and clickability follow whether the
                // code field is empty.
                if (smsVerifyFinish.getVisibility() == View.VISIBLE) {
                    if (s.toString().equals("")) {
                        smsVerifyFinish.setBackgroundResource(R.drawable.sms_verify_btn_gray_bg);
                        smsVerifyFinish.setTextColor(getResources().getColor(R.color.get_sms_code_normal_color));
                        smsVerifyFinish.setClickable(false);
                    } else {
                        smsVerifyFinish.setBackgroundResource(R.drawable.sms_verify_btn_red_bg);
                        smsVerifyFinish.setTextColor(getResources().getColor(R.color.sms_verify_btn_red_color));
                        smsVerifyFinish.setClickable(true);
                    }
                }

                // Caps input at 11 characters. Pasting 13 characters gives lastLength 13, so
                // delete(11, 13) keeps the first 11. That edit fires the watcher again with
                // lastLength 11, and the trimming stops.
                if (lastLength > maxLength) {
                    s.delete(maxLength, s.length());
                }
            }
        });
    }

    /**
     * Countdown on a Handler bound to the creating thread's looper, which is the UI thread here.
     * Each tick shows the remaining seconds, subtracts the interval and reposts itself. With
     * (60000, 1000), the ticks show 60 down to 1, and the 61st tick, 60 s after start, shows the
     * resend text and enables the tip.
     */
    class SmsCountdown {
        final Handler handler = new Handler();
        Runnable countdownRunnable;

        private long millisRemaining;
        private long intervalMillis;

        public SmsCountdown(long millisRemaining, long intervalMillis) {
            this.millisRemaining = millisRemaining;
            this.intervalMillis = intervalMillis;
        }

        public void start() {
            countdownRunnable = new Runnable() {
                public void run() {
                    // Final tick: nothing is reposted, so the chain ends here.
                    if (millisRemaining <= 0) {
                        getSmsTip.setText("重新获取验证码");
                        getSmsTip.setTextColor(getResources().getColor(R.color.get_sms_code_again_color));
                        getSmsTip.setClickable(true);
                        getSmsTip.setEnabled(true);
                    }
                    else {
                        long seconds = millisRemaining / 1000;
                        getSmsTip.setText(Html.fromHtml("接收短信大概需要" + seconds + "秒"));
                        millisRemaining -= intervalMillis;
                        handler.postDelayed(this, intervalMillis);
                    }
                }
            };
            handler.post(countdownRunnable);
        }

        public void cancel() {
            // Removes the pending tick, which stops the chain because each tick schedules the
            // next.
            handler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Does nothing when no countdown has been created.
     */
    public void cancelCountdown() {
        if (smsCountdown != null) {
            smsCountdown.cancel();
        }
    }
}
