package com.evrovan.toptennews.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrovan.toptennews.Services.MsgPullService;
import com.evrovan.toptennews.utils.config.ConfigManager;

import java.util.Date;

/**
 * Listens for the per-minute time tick and, at most once every 30 minutes, stamps the last-check
 * time and makes sure the message pull service runs; after boot it starts the service too.
 */
public class ServiceGuard extends BroadcastReceiver {

  private static String TAG = ServiceGuard.class.getName();
  private static String timeTickAction = Intent.ACTION_TIME_TICK;
  private static String bootCompletedAction = Intent.ACTION_BOOT_COMPLETED;

  private static ServiceGuard instance = null;

  /**
   * Lazy singleton, so register always passes this same instance.
   */
  public static ServiceGuard getInstance() {
    if (instance == null)
      instance = new ServiceGuard();
    return instance;
  }

  /**
   * Only the time tick is added to the filter. It must be registered at runtime because
   * ACTION_TIME_TICK is not delivered to manifest receivers.
   */
  public static void register(Context context) {
    IntentFilter filter = new IntentFilter();
    filter.addAction(timeTickAction);
    context.registerReceiver(getInstance(), filter);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (timeTickAction.equals(action)) {
      long lastCheckTime = ConfigManager.getInstance()
              .getLong(ConfigManager.Key.Conf_Last_Check_Service);
      Date now = new Date();
      // 30 * 60 * 1000 = 1,800,000 ms, thirty minutes since the stored check time.
      if (now.getTime() - lastCheckTime > 30 * 60 * 1000) {
        ConfigManager.getInstance().setLong(ConfigManager.Key.Conf_Last_Check_Service, now.getTime());
        startPullService(context);
      }
    } else if (bootCompletedAction.equals(action)) {
      startPullService(context);
    }
  }

  /** The message pull service keeps pulling once started; a start while it runs changes nothing. */
  private static void startPullService(Context context) {
    Intent start = new Intent(context, MsgPullService.class);
    start.setAction("com.evrovan.toptenlite.pullservice.start");
    context.startService(start);
  }
}
