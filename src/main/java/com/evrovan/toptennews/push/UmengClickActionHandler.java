package com.evrovan.toptennews.push;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * Clicks on Umeng notifications with a custom action open the message through PushReceiveService.
 */
public class UmengClickActionHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        PushHelper.startReceiveService(context, "com.evrovan.pushservice.action.message.CLICK",
                msg.custom, msg.msg_id, PushHelper.PushChannel.Umeng);
    }
}
