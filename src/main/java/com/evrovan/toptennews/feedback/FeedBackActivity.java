/*
 * Feedback form with a reason field and a contact field. onCreate wires the back button and the
 * submit button, and both finish with the same slide animation. It also attaches
 * ReasonTextWatcher, which updates the length counter and enables or disables submit on every edit
 * of the reason. The contact field's length is handled separately by LengthLimitTextWatcher.
 * Submitting passes both texts to AnalyticsReporter, shows a toast and closes the screen. Until
 * the first edit, the submit button keeps whatever state the layout gives it.
 */
package com.evrovan.toptennews.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.viewgroup.LengthLimitTextWatcher;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.stat.AnalyticsReporter;

public class FeedBackActivity extends DetailActivity {

  private TextView reasonLengthView;
  private TextView commitView;
  private TextView hintView;
  private EditText reasonEdit;
  private EditText contactEdit;
  private int maxReasonLength;

  @Override
  protected boolean isSlidable() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
        FeedBackActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
      }
    });
    // The limit is read once from resources, before the watcher that compares against it is
    // attached at setup.
    maxReasonLength = getResources().getInteger(R.integer.max_feedback_reason_characters);
    reasonLengthView = (TextView) findViewById(R.id.reason_length);
    commitView = (TextView) findViewById(R.id.feed_back_commit);
    hintView = (TextView) findViewById(R.id.feed_back_hint);
    // The hint is parsed as HTML so that the font span renders its number in color.
    hintView.setText(Html.fromHtml("欢迎加入用户交流QQ群 <font color='#ff5555'>123456789</font> , 您也可以在这里留言:"));
    reasonEdit = (EditText) findViewById(R.id.edit_reason);
    reasonEdit.addTextChangedListener(new ReasonTextWatcher());
    reasonEdit.requestFocus();
    reasonEdit.setFocusable(true);
    contactEdit = (EditText) findViewById(R.id.contact_info);
    contactEdit.addTextChangedListener(new LengthLimitTextWatcher(this, getResources().getInteger(R.integer.max_feedback_contact_characters)));
    commitView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Nothing is checked here beyond the button being enabled; the reason and contact are
        // reported exactly as typed.
        AnalyticsReporter.reportFeedBack(reasonEdit.getText().toString(),
            contactEdit.getText().toString());
        ToastUtils.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        finish();
        FeedBackActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
      }
    });

  }
  
  @Override
  public void refreshStatusBar() {
    // Reapplies the theme to the whole view tree whenever the base class refreshes the status bar.
    super.refreshStatusBar();
    ThemeUtils.refreshTheme(getWindow().getDecorView().getRootView());
  }

  /**
   * Keeps the counter and the submit button in step with the reason text; only afterTextChanged
   * does work.
   */
  private class ReasonTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      String text = s.toString();
      // With a limit of 100, 40 characters shows 40/100 and enables submit, and 0 shows 0/100 and
      // disables it. 120 characters shows 120 in red over 100 and also disables submit.
      int length = TextUtils.isEmpty(text) ? 0 : text.length();
      if (length <= maxReasonLength) {
        reasonLengthView.setText(String.format("%d/%d", length, maxReasonLength));
        commitView.setEnabled(length > 0);
      } else {
        reasonLengthView.setText(Html.fromHtml("<font color='#ff5555'>" + length + "</font>/" +
            maxReasonLength));
        commitView.setEnabled(false);
      }
    }
  }
}
