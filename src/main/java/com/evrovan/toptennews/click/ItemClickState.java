package com.evrovan.toptennews.click;

import com.evrovan.toptennews.utils.config.ConfigManager;

public class ItemClickState {
  private static int lastItemId = 0;
  private static int lastItemType = 0;
  
  public static void setLastItem(int itemId, int type) {
    lastItemId = itemId;
    lastItemType = type;
  }

  public static int getLastItemId() {
    return lastItemId;
  }

  public static int getLastItemType() {
    return lastItemType;
  }

  // The touch handlers pass the raw x and y of the touch to setLastItem.
  public static int getClickX() {
    return lastItemId;
  }

  public static int getClickY() {
    return lastItemType;
  }

  // Time of the click being handled, taken when the click handler asks.
  public static long getClickTime() {
    return System.currentTimeMillis();
  }

  // Returns the time since the previously stored click (-1 if none) and stores the current time.
  public static long updateClickInterval() {
    long lastTime = ConfigManager.getInstance().getLong(ConfigManager.ConfigKey.Conf_Last_Click_Item_Time);
    long current = System.currentTimeMillis();

    long interval;
    if (lastTime != 0) {
      interval = current - lastTime;
    } else {
      interval = -1;
    }
    ConfigManager.getInstance()
        .setLong(ConfigManager.ConfigKey.Conf_Last_Click_Item_Time, current);
    return interval;
  }

}
