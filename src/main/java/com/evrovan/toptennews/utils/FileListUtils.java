package com.evrovan.toptennews.utils;

import android.os.Environment;

import java.io.File;

public class FileListUtils {
    /** The files in dir; an empty array (never null) when it is missing or unreadable. */
    public static File[] listFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /** A name for a saved copy of file, the same for the same content. */
    public static String getFileId(File file) {
        String md5 = CommonUtils.getFileMd5(file);
        return md5.isEmpty() ? String.valueOf(file.getName().hashCode()) : md5;
    }

    /** Where saved pictures go: Pictures/TopTenNews on the shared storage (made if missing). */
    public static File getImageSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TopTenNews");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
