/*
 * Contract for acting on a docid taken from a channel APK.
 */
package com.evrovan.toptennews.coochannel;

import android.content.Context;

/**
 * 处理从渠道apk得到的docid
 *
 */
public interface ActionHandler {
    boolean handle(Context context, String docid, long startTime);
}
