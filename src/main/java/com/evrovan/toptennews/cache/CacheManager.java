package com.evrovan.toptennews.cache;

import android.content.Context;

import com.evrovan.toptennews.model.PositionTime;
import com.evrovan.toptennews.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Size and clearing of the app's caches (internal and external cache folders, where the image
 * pipeline keeps its disk cache too). Each call also posts the size as a PositionTime event:
 * position 0 after measuring, 1 after clearing (timeMillis holds the size in bytes).
 */
public class CacheManager {

    public static long getCacheSize() {
        long size = measure();
        EventBus.getDefault().post(new PositionTime(0, size));
        return size;
    }

    public static void clearCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
        for (File dir : cacheDirs()) {
            deleteContents(dir);
        }
        EventBus.getDefault().post(new PositionTime(1, measure()));
    }

    private static File[] cacheDirs() {
        Context context = CommonUtils.getContext();
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long measure() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds but keeps the folder itself. */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
