/*
 * Diagnostic screen that lists the push-service registration ids kept in ConfigManager plus two
 * device ids, each with a copy button. onCreate relies on the base class having set the layout;
 * initView then binds the views, showPushIds fills them once and setListeners wires the copy and
 * back buttons. Displayed values are read once at creation, while each copy button reads its value
 * again when tapped. A copy can therefore differ from the text if the stored id changes while the
 * screen is open.
 */
package com.evrovan.toptennews.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.DeviceIdUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;

public class InfoBoardActivity extends BaseActivity {

    /**
     * Each id has one text view and one copy button, and the same pairing is kept across initView,
     * showPushIds and setListeners.
     */
    private TextView umidText, xmidText, cidText;
    private TextView oppoidText, hwidText, flymeidText;
    private TextView hidText, xidText;
    private Button   umidCopyButton, xmidCopyButton, cidCopyButton;
    private Button   oppoidCopyButton, hwidCopyButton, flymeidCopyButton;
    private Button   hidCopyButton, xidCopyButton;
    private View backButton;

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_info_board;
    }

    @Override
    protected BasePresenter createDelegate() {
        // No presenter is needed; the screen reads the values directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // showPushIds and setListeners both need initView to have bound the views first.
        showPushIds();
        setListeners();
    }

    private void initView() {
        umidText = (TextView)findViewById(R.id.umid);
        xmidText = (TextView)findViewById(R.id.xmid);
        cidText = (TextView)findViewById(R.id.cid);
        oppoidText = (TextView)findViewById(R.id.oppoid);
        hwidText = (TextView)findViewById(R.id.hwid);
        flymeidText = (TextView)findViewById(R.id.flymeid);
        hidText = (TextView)findViewById(R.id.hid);
        xidText = (TextView)findViewById(R.id.xid);
        umidCopyButton = (Button)findViewById(R.id.umid_copy);
        xmidCopyButton = (Button)findViewById(R.id.xmid_copy);
        cidCopyButton = (Button)findViewById(R.id.cid_copy);
        oppoidCopyButton = (Button)findViewById(R.id.oppoid_copy);
        hwidCopyButton = (Button)findViewById(R.id.hwid_copy);
        flymeidCopyButton = (Button)findViewById(R.id.flymeid_copy);
        hidCopyButton = (Button)findViewById(R.id.hid_copy);
        xidCopyButton = (Button)findViewById(R.id.xid_copy);

        backButton = findViewById(R.id.back);
    }

    private void showPushIds() {
        String umid = ConfigManager.getInstance().getString(ConfigManager.ConfigItem.Conf_Push_UMeng_Id);
        // An empty or null id is shown as the literal text "null", so no row is ever blank.
        umidText.setText(TextUtils.isEmpty(umid) ? "null" : umid);

        String xmid = ConfigManager.getInstance().getString(ConfigManager.ConfigItem.Conf_Push_XiaoMi_Id);
        xmidText.setText(TextUtils.isEmpty(xmid) ? "null" : xmid);

        String cid = ConfigManager.getInstance().getString(ConfigManager.ConfigItem.Conf_Push_Client_ID);
        cidText.setText(TextUtils.isEmpty(cid) ? "null" : cid);

        String oppoid = ConfigManager.getInstance().getString(ConfigManager.ConfigItem.Conf_Push_Oppo_Id);
        oppoidText.setText(TextUtils.isEmpty(oppoid) ? "null" : oppoid);

        String hwid = ConfigManager.getInstance().getString(ConfigManager.ConfigItem.Conf_Push_Huawei_Id);
        hwidText.setText(TextUtils.isEmpty(hwid) ? "null" : hwid);

        String flymeid = ConfigManager.getInstance().getString(ConfigManager.ConfigItem.Conf_Push_Flyme_Id);
        flymeidText.setText(TextUtils.isEmpty(flymeid) ? "null" : flymeid);

        // Unlike the config-backed ids, these two come from utility classes, with the application
        // context used for hid.
        String hid = CommonUtils.getHid(SeNewsApplication.getContext());
        hidText.setText(TextUtils.isEmpty(hid) ? "null" : hid);

        String xid = DeviceIdUtils.getXid();
        xidText.setText(TextUtils.isEmpty(xid) ? "null" : xid);
    }

    private void setListeners() {
        flymeidCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is only the clip's description. The copied text is the freshly read
                // id, which may be null or empty rather than the "null" placeholder shown on
                // screen.
                copyToClipboard("flymeid", ConfigManager.getInstance().
                        getString(ConfigManager.ConfigItem.Conf_Push_Flyme_Id));
            }
        });

        hwidCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard("hwid", ConfigManager.getInstance().
                        getString(ConfigManager.ConfigItem.Conf_Push_Huawei_Id));
            }
        });

        oppoidCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard("oppoid", ConfigManager.getInstance().
                        getString(ConfigManager.ConfigItem.Conf_Push_Oppo_Id));
            }
        });

        cidCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard("cid", ConfigManager.getInstance().
                        getString(ConfigManager.ConfigItem.Conf_Push_Client_ID));
            }
        });

        xmidCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard("xmid", ConfigManager.getInstance().
                        getString(ConfigManager.ConfigItem.Conf_Push_XiaoMi_Id));
            }
        });

        umidCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard("umid", ConfigManager.getInstance().
                        getString(ConfigManager.ConfigItem.Conf_Push_UMeng_Id));
            }
        });

        hidCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard("hid", CommonUtils.getHid(SeNewsApplication.getContext()));
            }
        });

        xidCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard("xid", DeviceIdUtils.getXid());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain finish with no custom transition, unlike the about screen's back button.
                InfoBoardActivity.this.finish();
            }
        });
    }

    private void copyToClipboard(CharSequence label, CharSequence text) {
        // Gets the system clipboard and replaces its primary clip with a plain-text clip.
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label, text);
        clip.setPrimaryClip(clipData);
        // The toast uses the application context and reports success (复制成功) whatever value was
        // copied.
        ToastUtils.makeText(SeNewsApplication.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }
}
