/*
 * Shows the "saved to phone" toast when MediaScanClient reports a finished scan. Each instance
 * registers itself on the default EventBus in its constructor, and createInstance stores one in a
 * static field. Its broadcast callback does nothing, so the toast only ever comes from the event.
 */
package com.evrovan.toptennews.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.main.SeNewsApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaReceiver extends BroadcastReceiver {
    private static MediaReceiver instance = null;

    public static void createInstance() {
        instance = new MediaReceiver();
    }

    private static final String TAG = MediaReceiver.class.getSimpleName();
    public static class ImageSavedEvent {
        public ImageSavedEvent() {
        }
    }

    public MediaReceiver() {
        super();
        init();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so the toast can be shown whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImageSuccess(ImageSavedEvent event) {
        Context context = SeNewsApplication.getContext();
        ToastUtils.makeText(context, "已保存至手机", Toast.LENGTH_SHORT).show();
    }
}
