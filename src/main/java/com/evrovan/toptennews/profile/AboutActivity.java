/*
 * Shows the app's about screen: a version label, two entries that open the privacy policy and user
 * agreement in an in-app web screen, and a back button. onCreate relies on the base class having
 * set the layout from getLayoutResId. initView then looks up the views before setListeners
 * attaches handlers to them, so that order must hold. The version label also counts rapid taps,
 * with lastClickTime and clickCount as the state kept between taps.
 */
package com.evrovan.toptennews.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.utils.CommonUtils;

public class AboutActivity extends BaseActivity {

    private View backButton;
    private TextView privacyText, protocolText, versionText;
    /**
     * Time of the previous version-label tap in epoch milliseconds; starting at 0 means the first
     * tap always begins a new run.
     */
    private long lastClickTime = 0;
    /**
     * Length of the current run of taps, each within 1000 ms of the one before.
     */
    private int clickCount = 0;

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected BasePresenter createDelegate() {
        // No presenter is needed; this screen only shows fixed content and starts other screens.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListeners();
    }

    private void initView() {
        backButton = findViewById(R.id.back);
        privacyText = (TextView)findViewById(R.id.user_privacy);
        protocolText = (TextView)findViewById(R.id.user_protocol);
        versionText = (TextView)findViewById(R.id.version_name);

        // Reads "V " + version name + "_" + build id, e.g. version 3.2.0 with build 57 gives "V
        // 3.2.0_57".
        versionText.setText("V " + CommonUtils.getAppVersionName(this)
                + "_" + CommonUtils.getBuildId());
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
                // Going back uses slide-left-in/slide-right-out, the reverse of the forward
                // transitions used below.
                AboutActivity.this.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, NormalWebActivity.class);
                intent.putExtra(NormalWebActivity.EXTRA_URL,
                        "http://news.example/privacy.html");
                intent.putExtra(NormalWebActivity.EXTRA_TITLE, "隐私政策");
                AboutActivity.this.startActivity(intent);
                AboutActivity.this.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }
        });
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, NormalWebActivity.class);
                intent.putExtra(NormalWebActivity.EXTRA_URL,
                        "http://news.example/agreement_hotspot.html");
                intent.putExtra(NormalWebActivity.EXTRA_TITLE, "用户协议");
                AboutActivity.this.startActivity(intent);
                AboutActivity.this.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }
        });
        // Nine quick taps on the version label open the info board
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                // The 1000 ms limit applies between consecutive taps, not to the whole run. A
                // slower tap falls to the else branch and restarts the count at 1.
                if (curTime - lastClickTime <= 1000) {
                    clickCount ++;
                    if (clickCount >= 9) {
                        // The count is reset before launching, so another nine quick taps are
                        // needed; e.g. a tenth quick tap only brings the count back to 1.
                        clickCount = 0;
                        Intent intent = new Intent(AboutActivity.this, InfoBoardActivity.class);
                        AboutActivity.this.startActivity(intent);
                        AboutActivity.this.overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);
                    }
                } else {
                    clickCount = 1;
                }
                lastClickTime = curTime;
            }
        });
    }
}
