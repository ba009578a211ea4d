/*
 * Listens for the app moving to the foreground and the background, reports how long it was used
 * and how long it stayed away, and opens the leading screen on return when enough minutes have
 * passed since the last open. It keeps two timestamps: backgroundTime in memory, set on foreground
 * and read on background, and a saved stay time, written on background and read on the next
 * foreground.
 */
package com.evrovan.toptennews.welcome.ad;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigKey;
import com.evrovan.toptennews.intro.IntroActivity;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.ActivityMonitor;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.welcome.view.LeadingActivity;

public class LeadingScreenTrigger implements ActivityMonitor.Listener {
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile LeadingScreenTrigger instance = null;
    private long backgroundTime;

    public static LeadingScreenTrigger getInstance() {
        if (instance == null) {
            synchronized (LeadingScreenTrigger.class) {
                if (instance == null) {
                    instance = new LeadingScreenTrigger();
                }
            }
        }
        return instance;
    }

    private LeadingScreenTrigger() {
    }

    @Override
    public void onForeground(Activity activity) {
        // Set at the moment the app comes to the foreground; onBackground subtracts it to get the
        // use time.
        backgroundTime = System.currentTimeMillis();

        long lastBackgroundTime = ConfigManager.getInstance().getLong(ConfigManager.ConfigKey.Conf_App_Background_Stay_Time);
        AnalyticsReporter.reportAppBackgroundTime(System.currentTimeMillis() - lastBackgroundTime);

        long lastTime = ConfigManager.getInstance().getLong(ConfigManager.ConfigKey.Conf_Last_App_Open_Time);
        long currentTime = System.currentTimeMillis();
        // 配置中的间隔以分钟计
        long interval = 60 * 1000 * CloudConfig.getInt(CloudConfigKey.OPEN_SCREEN_AD_INTERVAL_TIME);
        // The open time is saved before the check, so each return to the foreground restarts the
        // interval whether or not the leading screen is shown.
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Last_App_Open_Time, System.currentTimeMillis());
        // Skips the launch when the current activity is already the leading or intro screen, so
        // neither is stacked on top of itself.
        if ((currentTime - lastTime >= interval) && !(activity instanceof LeadingActivity) && !(activity instanceof IntroActivity)) {
            Intent it = new Intent(activity, LeadingActivity.class);
            it.putExtra("extra_no_init", false);

            activity.startActivity(it);
            // Zero enter and exit animations make the switch to the leading screen immediate.
            activity.overridePendingTransition(0 ,0);
        }
    }

    @Override
    public void onBackground(long foregroundTime) {
        AnalyticsReporter.reportAppUseTime(System.currentTimeMillis() - backgroundTime);
        // Saved so that the next onForeground can work out the time spent in the background.
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_App_Background_Stay_Time, System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }
}
