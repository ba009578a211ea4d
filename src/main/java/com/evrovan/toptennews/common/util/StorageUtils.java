/*
 * Storage helpers with several jobs: converting dp to pixels, logging the total and free space of
 * external and internal storage to Logcat and the Bugly log, turning byte counts into KB/MB/GB/TB
 * text, and summing the app's data directory recursively. logAppDataSize ties the last two
 * together. It makes sure APP_DIR exists, totals it with getDirSize, which also logs each file,
 * and formats the result with formatSize.
 */
package com.evrovan.toptennews.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.math.BigDecimal;

/**
 * 存储工具类
 */
public class StorageUtils {

    /**
     * Environment.getDataDirectory() is normally "/data", which gives
     * "/data/data/com.evrovan.toptennews/databases".
     */
    public static final String DATABASE_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.evrovan.toptennews/databases";
    /**
     * Same path as DATABASE_DIR without the databases folder, and with a trailing slash.
     */
    public static final String APP_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.evrovan.toptennews/";

    public static float dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel when the caller casts to int: 10 dp at density
        // 1.75 is 17.5, plus 0.5 is 18.0, so the cast gives 18.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * 输出外部和内部存储的总容量和剩余容量
     *
     * @param context 上下文
     */
    public static void logStorageInfo(Context context) {

        File externalStorage = Environment.getExternalStorageDirectory();
        File internalStorage = Environment.getDataDirectory();

        //外部存储大小
        String externalTotalSize = formatTotalSize(context, externalStorage);
        String externalAvailableSize = formatAvailableSize(context, externalStorage);

        Log.d("xiaoming", "外部存储剩余大小：" + externalAvailableSize + "   外部存储总大小：" + externalTotalSize +
                " externalStorage = " + externalStorage.getAbsolutePath());

        BuglyLog.v("xiaoming", "外部存储剩余大小：" + externalAvailableSize + "   外部存储总大小：" + externalTotalSize +
                " externalStorage = " + externalStorage.getAbsolutePath());

        //内部存储大小
        String internalTotalSize = formatTotalSize(context, internalStorage);
        String internalAvailableSize = formatAvailableSize(context, internalStorage);

        Log.d("xiaoming", "内部存储剩余大小：" + internalAvailableSize + "   内部存储总大小：" + internalTotalSize +
                " internalStorage = " + internalStorage.getAbsolutePath());
        BuglyLog.v("xiaoming", "内部存储剩余大小：" + internalAvailableSize + "   内部存储总大小：" + internalTotalSize +
                " internalStorage = " + internalStorage.getAbsolutePath());
    }

    private static String formatAvailableSize(Context context, File file) {

        // Free bytes are block size times available blocks, multiplied as long so that large
        // volumes do not overflow int.
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();
        long count = statFs.getAvailableBlocks();

        return Formatter.formatFileSize(context, blockSize * count);
    }

    private static String formatTotalSize(Context context, File file) {
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();
        long count = statFs.getBlockCount();

        return Formatter.formatFileSize(context, blockSize * count);
    }

    public static String formatSize(double fileSize) {

        // Converts to KB first, so anything under 1024 bytes reports as 0 KB. Each later step
        // divides by 1024 again and rounds half up to two decimals: 1536 bytes becomes 1.5 KB,
        // shown as 1.50 KB, and 5242880 bytes becomes 5.00 MB.
        fileSize = fileSize / 1024;
        if (fileSize < 1) {
            return "0 KB";
        }
        if (fileSize < 1024) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(fileSize));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString() + " KB";
        }
        fileSize = fileSize / 1024;
        if (fileSize < 1024) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(fileSize));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString() + " MB";
        }
        fileSize = fileSize / 1024;
        if (fileSize < 1024) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(fileSize));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString() + " GB";
        }
        // At 1024 GB and above the value is reported in TB, however large.
        fileSize = fileSize / 1024;
        BigDecimal bigDecimal = new BigDecimal(fileSize);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString() + " TB";
    }

    public static void logAppDataSize() {

        try {
            File dir = new File(APP_DIR);
            // The result of mkdirs is not checked, and any Exception in this block is swallowed so
            // that logging does not throw to the caller.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            BuglyLog.v("xiaoming", "++++++++++++内部存储器上所有文件大小： " + formatSize(getDirSize(dir)));
        } catch (Exception e) {
        }
    }

    public static long getDirSize(File dir) {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or on an I/O error. The resulting
            // exception is caught, its trace printed, and the size summed so far is returned.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Subdirectories are summed recursively; only non-directory entries are logged
                    // one by one.
                    size += getDirSize(files[i]);
                } else {
                    size += files[i].length();
                    BuglyLog.v("xiaoming", "name = " + files[i].getName() + " size = " + formatSize(files[i].length()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }
}
