/*
 * Entry activity with no layout that turns each launch or new intent into either a start of the
 * main screen or a hand-off of a push click, then finishes. onCreate and onNewIntent both call
 * routeIntent. routeIntent records first-run state, forwards OPPO notification clicks to
 * PushReceiveService and otherwise calls parseScheme. parseScheme fills schemeParams,
 * detailParams, huaweiContent and schemeData, and routeIntent then reads those fields to build the
 * MainTabActivity extras, so parseScheme has to run before they are read. A Huawei push link goes
 * to the service instead of opening a screen. The built intent goes to LeadingActivity when a
 * leading page is due.
 */
package com.evrovan.toptennews.intro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.toptenlite.R;
import com.evrovan.toptenlite.push.PushReceiveService;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.push.PushHelper;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.ActivityEventDispatcher;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.config.SettingsStore;
import com.evrovan.toptennews.welcome.view.LeadingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntroActivity extends BaseActivity {

  public enum PageType {
    Main, Detail, Offline, Profile
  };

  private static String TAG = IntroActivity.class.getName();

  /**
   * Filled by the sogouhotspot branch of parseScheme: index 0 holds the URL-decoded start URL,
   * index 1 the sourceid, and index 2 the wapurl, which is set only when the link contains wapurl.
   */
  private String[] schemeParams = new String[3];
  /**
   * Filled by the sogoutopten branch: index 0 holds the raw detail_type and index 1 the
   * URL-decoded detail_data.
   */
  private String[] detailParams = new String[2];
  /**
   * parseScheme tries these scheme strings in this order and stops at the first branch that
   * returns.
   */
  private static final int[] schemeResIds = new int[] {
          R.string.push_url_scheme,
          R.string.app_url_scheme,
          R.string.huawei_push_scheme
  };
  /**
   * Everything after content= in a Huawei push link; handleHuaweiMessage forwards it only when it
   * is non-empty.
   */
  private String huaweiContent;
  /**
   * The whole data URI of a sogoutopten link, passed on as schema_data when the detail parameters
   * are missing.
   */
  private String schemeData;

  /**
   * There is no presenter and no layout resource, because this activity only routes the intent and
   * then finishes.
   */
  @Override
  protected BasePresenter createDelegate() {
    return null;
  }

  @Override
  protected int getLayoutResId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Logger2.d("Activity_Action", "IntroActivity Create");
    CommonUtils.beforeCreate(this);
    super.onCreate(savedInstanceState);
    // If another activity already sits at the root of this task and this is a plain launcher
    // start, finishing here drops the duplicate without routing it again.
    if (!isTaskRoot()) {
      Intent intent = getIntent();
      String action = intent.getAction();
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
        Logger2.v(TAG, "task root finish");
        finish();
        return;
      }
    }

    routeIntent(getIntent());

    CommonUtils.afterCreate(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Logger2.d("Activity_Action", "IntroActivity ReCreate");
    super.onNewIntent(intent);
    // handleOppoMessage reads getIntent rather than a parameter, so the stored intent must be
    // replaced before routing.
    setIntent(intent);
    routeIntent(intent);
  }

  /**
   * -1 -- not parsed
   * 0 -- sogouhotspot link
   * 1 -- sogoutopten link
   * 2 -- huawei push
   */
  private int parseScheme(Intent intent) {
    if (intent == null) {
      return -1;
    }
    String uri = intent.getDataString();
    if (TextUtils.isEmpty(uri)) {
      return -1;
    }

    String scheme = intent.getScheme();

    if (TextUtils.isEmpty(scheme) || schemeParams == null) {
      return -1;
    }

    for (int resId : schemeResIds) {
      String format = getResources().getString(resId);
      if (!TextUtils.isEmpty(format)) {
        // The scheme is lowercased before the comparison, so a resource string matches only if it
        // is itself lowercase.
        if (TextUtils.equals(scheme.toLowerCase(Locale.getDefault()), format)) {
          if (format.equals("sogouhotspot")) {
            // Something has to follow the scheme and the three characters of "://".
            if (uri != null && uri.length() > format.length() + 3) {
              String regString;
              Matcher m = null;
              if (uri.contains("wapurl")) {
                regString = format + "\\:\\/\\/(.*)&sourceid\\=([^&]*)&wapurl\\=(.*)";
              } else {
                regString = format + "\\:\\/\\/(.*)&sourceid\\=([^&]*)(&.+$|$)";
              }
              Pattern pattern = Pattern.compile(regString);
              m = pattern.matcher(uri);
              if (m.matches()) {
                int index = 1;
                String urlString = m.group(index);
                schemeParams[1] = m.group(index + 1);

                if (uri.contains("wapurl")) {
                  schemeParams[2] = m.group(index + 2);
                }
                boolean bError = false;
                try {
                  schemeParams[0] = URLDecoder.decode(urlString, "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                  bError = true;
                }
                if (!bError) {
                  return 0;
                }
              }
            }
          }
          // A sogoutopten link returns 1 unless its detail_data fails to decode, in which case it
          // returns -1.
          if (format.equals("sogoutopten")) {
            if (uri.contains("detail_type") && uri.contains("detail_data")) {
              String regString = format + "\\:\\/\\/(.*)&sourceid\\=([^&]*)&topic\\=([^&]*)&detail_type\\=([^&]*)&detail_data\\=([^&]*)(&.+$|$)";
              Pattern pattern = Pattern.compile(regString);
              Matcher m = pattern.matcher(uri);
              if (m.matches()) {
                // Groups 1 to 3 are the path, the sourceid and the topic, so the detail fields are
                // groups 4 and 5.
                int index = 3;
                detailParams[0] = m.group(index + 1);
                detailParams[1] = m.group(index + 2);
                try {
                  detailParams[1] = URLDecoder.decode(detailParams[1], "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                  e.printStackTrace();
                  return -1;
                }
                // This early return leaves schemeData unchanged and the from-push flag at the
                // false value routeIntent set.
                return 1;
              }
            } else {
              schemeData = uri;
            }

            // Reached when the detail keys are absent or the full pattern fails. Only this path
            // marks the launch as coming from push.
            schemeData = uri;
            SeNewsApplication.setFromPush(true);
            return 1;
          }
          if (format.equals(getResources().getString(R.string.huawei_push_scheme))) {
            // A Huawei link must carry the fixed notify_detail path, and group 1 takes everything
            // after content= to the end.
            String regString = format + "\\:\\/\\/com.sogou.topten\\/notify_detail\\?content\\=(.*$)";
            Pattern pattern = Pattern.compile(regString);
            Matcher m = pattern.matcher(uri);
            if (m.matches()) {
              huaweiContent = m.group(1);
              return 2;
            }
          }
        }
      }
    }

    return -1;
  }

  /**
   * Returns true when the current intent has the OPPO notification click action. Before returning,
   * it re-sends the content extra to PushReceiveService as a click with a fixed message id and the
   * OPPO channel ordinal.
   */
  private boolean handleOppoMessage() {
    Intent intent = getIntent();
    String action = null;

    if (intent != null) {
      action = intent.getAction();
    }

    if ("OPPO_NOTIFY_MESSAGE_CLICK".equals(action)) {
      Bundle bundle = intent.getExtras();
      String content = bundle.getString("content");

      Pair<String, String> appCredentials = PushHelper.getAppCredentials(getApplicationContext());
      Intent receiveIntent = new Intent(getApplicationContext(), PushReceiveService.class);
      receiveIntent.setAction("com.evrovan.pushservice.action.message.CLICK");
      receiveIntent.putExtra("payload", content);
      receiveIntent.putExtra("app_id", appCredentials.first);
      receiveIntent.putExtra("message_id", "00002");
      receiveIntent.putExtra("PushChannel", PushHelper.PushChannel.OPPO.ordinal());
      startService(receiveIntent);
      return true;
    }
    return false;
  }
  
  /**
   * Does the same forwarding for the content captured from a Huawei link, with its own message id
   * and the HUAWEI channel ordinal.
   */
  private void handleHuaweiMessage() {
    if (!TextUtils.isEmpty(huaweiContent)) {
      Pair<String, String> appCredentials = PushHelper.getAppCredentials(getApplicationContext());
      Intent receiveIntent = new Intent(getApplicationContext(), PushReceiveService.class);
      receiveIntent.setAction("com.evrovan.pushservice.action.message.CLICK");
      receiveIntent.putExtra("payload", huaweiContent);
      receiveIntent.putExtra("app_id", appCredentials.first);
      receiveIntent.putExtra("message_id", "00003");
      receiveIntent.putExtra("PushChannel", PushHelper.PushChannel.HUAWEI.ordinal());
      startService(receiveIntent);
    }
  }

  private void routeIntent(Intent intent) {
    // Reset first, so that in this class only the sogoutopten fallback in parseScheme can turn the
    // flag back on for this launch.
    SeNewsApplication.setFromPush(false);

    ActivityEventDispatcher.getInstance().dispatchIntent(intent);

    CommonUtils.prepareLaunch(this);

    ConfigManager configManager = ConfigManager.getInstance();
    // First-run bookkeeping runs before any early exit, so even a push launch clears the flag, and
    // the block runs only once.
    boolean isFirstRun = configManager.getBoolean(ConfigManager.ConfigKey.Conf_First_Run);
    if (isFirstRun) {
      SettingsStore.getInstance().setBoolean(SettingsStore.StateKey.DuringFirstStart, true);
      AnalyticsReporter.reportAppFirstRun();
      configManager.setLong(ConfigManager.ConfigKey.Conf_First_Run_Time, System.currentTimeMillis());
      configManager.setLong(ConfigManager.ConfigKey.Conf_Last_Switch_Video, System.currentTimeMillis());
      configManager.setBoolean(ConfigManager.ConfigKey.Conf_First_Run, false);
    }

    // An OPPO click is handled before scheme parsing, and routing stops without opening the main
    // screen.
    if (this.handleOppoMessage()) {
      finish();
      return;
    }

    int schemeType = parseScheme(intent);
    if (schemeType == 2) {
      handleHuaweiMessage();
      finish();
      return;
    }

    Intent mainActivityIntent = new Intent(this, MainTabActivity.class);
    if (schemeType == 0 && (!TextUtils.isEmpty(schemeParams[0])) && (!TextUtils
        .isEmpty(schemeParams[1]))) {
      mainActivityIntent.putExtra("intent_type", 0);
      mainActivityIntent.putExtra("start_url", schemeParams[0]);
      mainActivityIntent.putExtra("start_sourceid", schemeParams[1]);
      if (!TextUtils.isEmpty(schemeParams[2])) {
        mainActivityIntent.putExtra("wapurl", schemeParams[2]);
      }
      if (intent != null) {
        mainActivityIntent.putExtra("web_st", intent.getIntExtra("web_st", 0));
      }
    } else if (schemeType == 1) {
      if (!TextUtils.isEmpty(detailParams[0]) && !TextUtils.isEmpty(detailParams[1])) {
        mainActivityIntent.putExtra("intent_type", 1);
        mainActivityIntent.putExtra("detail_type", detailParams[0]);
        mainActivityIntent.putExtra("detail_data", detailParams[1]);
      } else {
        mainActivityIntent.putExtra("intent_type", 1);
        mainActivityIntent.putExtra("schema_data", schemeData);
      }
      if (intent != null) {
        mainActivityIntent.putExtra("web_st", intent.getIntExtra("web_st", 0));
      }
    } else {
      // Without a recognized link, the incoming goto extra is passed on, or -1 when it is absent.
      mainActivityIntent.putExtra("goto", intent.getIntExtra("goto", -1));
    }
    if (isFirstRun) {
      mainActivityIntent.putExtra("fr", true);
    }
    // LeadingActivity receives a copy of every extra built above, after the news data cache is
    // cleared; otherwise the main screen starts directly.
    if (ActivityEventDispatcher.getInstance().shouldShowLeadingPage()) {
      Logger2.v(TAG, "start leadingactivity");
      NewsDataManager.getInstance().clear();
      Intent leadingIntent = new Intent(this, LeadingActivity.class);
      leadingIntent.putExtras(mainActivityIntent);
      startActivity(leadingIntent);
    } else {
      Logger2.v(TAG, "start mainactivity");
      startActivity(mainActivityIntent);
    }
    // Every path through routeIntent ends with this activity finishing.
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
