/*
 * Groups a PushHelper channel, a PushMsgData and an Intent in public fields, each null until
 * assigned.
 */
package com.evrovan.toptennews.model;

import android.content.Intent;

import com.evrovan.toptennews.push.PushHelper;
import com.evrovan.toptennews.push.PushMsgData;

public class PushMessageHolder {
  public PushHelper.PushChannel pushChannel;
  public PushMsgData pushData;
  public Intent intent;
}
