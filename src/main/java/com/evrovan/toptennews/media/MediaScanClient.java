/*
 * Runs one media scan for a single file and announces when it completes. scan must be called
 * first, since it creates and connects the connection. The connected callback then scans the
 * stored path with its MIME type, and the completion callback disconnects and posts
 * ImageSavedEvent on the default EventBus.
 */
package com.evrovan.toptennews.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MediaScanClient implements
        MediaScannerConnection.MediaScannerConnectionClient {
    MediaScannerConnection scanner;
    File file;
    String mimeType;

    public MediaScanClient(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public void scan(Context context) {
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(file.getAbsolutePath(), mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();

        // This event is what MediaReceiver turns into the success toast; no other code shown here
        // posts it.
        EventBus.getDefault().post(new MediaReceiver.ImageSavedEvent());
    }
}
