package com.evrovan.toptennews.push;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * Umeng pass-through messages: the custom payload goes to PushReceiveService like every channel's.
 */
public class UmengCustomMessageHandler extends UmengMessageHandler {
    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        PushHelper.startReceiveService(context, "com.evrovan.pushservice.action.message.RECEIVE",
                msg.custom, msg.msg_id, PushHelper.PushChannel.Umeng);
    }
}
