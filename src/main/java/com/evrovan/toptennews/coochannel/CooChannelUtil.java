/*
 * Decides at startup whether to look for a channel APK and turn its id into a server request.
 * init() calls checkStartup(). An external launch only clears the first-open-URL flag; otherwise
 * scanCooChannel() runs, but only if isGetAppActionInfoChannel() allows it, which in the shown
 * code it never does. A per-device Prefs key limits the scan to one run. An AsyncTask scans the
 * files off the main thread, then passes aid or md to an AppActionLoader on the main thread.
 */
package com.evrovan.toptennews.coochannel;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.net.toutiaobase.LaunchInfo;
import com.evrovan.toptennews.utils.DeviceIdUtils;
import com.evrovan.toptennews.utils.prefs.Prefs;

/**
 * 启动时检查渠道apk信息的工具类
 *
 */
public class CooChannelUtil {

    public static void init(Context context) {
        checkStartup(context);
    }

    /**
     * 判断是否被其他应用渠道唤起并获取渠道信息
     *
     * @param context
     */
    public static void checkStartup(Context context) {
        if (LaunchInfo.fromExternal) {
            //有外链时清除首次打开外链的标记
            if (!TextUtils.isEmpty(LaunchInfo.openUrl) && Prefs.getBoolean("IS_NEED_FIRST_STAR_OPEN_URL", true)) {
                Prefs.setBoolean("IS_NEED_FIRST_STAR_OPEN_URL", false);
            }
        } else {
            if (isGetAppActionInfoChannel()) {
                scanCooChannel(context);
            }
        }
    }

    //生成key，用来记录是否已扫描过渠道apk
    public static String buildScanKey(Context context) {
        // The key combines device id and client id, so a new id pair gets a fresh scan.
        return "scan_apk_" + DeviceIdUtils.getDeviceId(context) + "_" + DeviceIdUtils.getClientId(context);
    }

    public static void scanCooChannel(final Context context) {
        final String key = buildScanKey(context);
        // The flag is set before the scan starts, so a failed or empty scan is not retried on
        // later launches with the same key.
        if (!Prefs.getBoolean(key, false)) {
            Prefs.setBoolean(key, true);
            // 开启异步任务
            new AsyncTask<Void, Void, CooChannelItem>() {

                public long start;

                @Override
                protected CooChannelItem doInBackground(Void... params) {
                    // start records when the background scan began; it is later passed to
                    // handle(), which ignores it.
                    start = System.currentTimeMillis();

                    return ScanManager.findCooChannel();
                }

                @Override
                protected void onPostExecute(CooChannelItem cooChannelItem) {

                    // onPostExecute runs on the main thread, so the AppActionLoader and its
                    // request are created there.
                    onChannelReady(cooChannelItem);
                }

                protected void onChannelReady(CooChannelItem cooChannelItem) {
                    Logger.d("CooChannelUtil","cooChannelItem = " + cooChannelItem);
                    if (cooChannelItem != null) {
                        if (cooChannelItem != null) {
                            Logger.d("CooChannelUtil","CooChannelUtil.isGetAppActionInfoChannel() = " + isGetAppActionInfoChannel());
                        }

                        super.onPostExecute(cooChannelItem);
                        if (isGetAppActionInfoChannel()) {
                            // A non-empty aid takes priority over md; for example aid 77 with md
                            // 12 gives docId 77, and md is used only when aid is empty.
                            boolean isHaveAid = !TextUtils.isEmpty(cooChannelItem.getAid()) == true ? true : false;
                            boolean isHaveMd = !TextUtils.isEmpty(cooChannelItem.getMd()) == true ? true : false;
                            Logger.d("CooChannelUtil","isHaveAid = " + isHaveAid);
                             Logger.d("CooChannelUtil","isHaveMd = " + isHaveMd);
                            if (cooChannelItem != null && (isHaveAid || isHaveMd)) {
                                String docId = "";
                                if (isHaveAid) {
                                    docId = cooChannelItem.getAid();
                                } else if (isHaveMd) {
                                    docId = cooChannelItem.getMd();
                                }
                                Logger.d("CooChannelUtil","docid = " + docId);
                                // The cast requires the context given to scanCooChannel to be an
                                // Activity; an application context would throw ClassCastException
                                // here.
                                ActionHandler actionHandler = new AppActionLoader((Activity)context);
                                if (!TextUtils.isEmpty(docId)) {
                                    // The application context is passed on, and the Activity is
                                    // held only by the loader.
                                    actionHandler.handle(context.getApplicationContext(), docId, start);
                                }

                            }
                        }
                    }
                }


            }.execute();
        }
    }

    /**
     * 是否扫描渠道apk并请求服务端，当前始终为false
     * @return
     */
    public static boolean isGetAppActionInfoChannel () {
        return false;
    }
}
