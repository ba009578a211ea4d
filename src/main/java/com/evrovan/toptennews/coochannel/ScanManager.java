/*
 * Finds a channel APK in the download folders on external storage, parses its file name into a
 * CooChannelItem, and deletes the file. findCooChannel() first runs scanDirectory() over a fixed
 * list of folders, and each match is added to the shared static apkFiles list. The newest listed
 * file is parsed, then every listed file is deleted. If no folder produced a match, a
 * TopTenNews*.apk under the storage root is tried instead. apkFiles is static and keeps its
 * entries between calls.
 */
package com.evrovan.toptennews.coochannel;

import android.os.Environment;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.utils.FileCopyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描下载目录中的渠道apk，解析文件名格式：TopTenNews_x_y.apk、*_bkey-x_.apk、*_aid-x_.apk
 *
 */
public class ScanManager {

    /**
     * Shared across calls; the contains() check in scanDirectory keeps one entry per path.
     */
    private static List<File> apkFiles = new ArrayList<>();

    public static CooChannelItem findCooChannel() {
        //扫描各下载目录
        scanDirectory("UCDownloads");
        scanDirectory("QQBrowser/安装包");
        scanDirectory("360Browser/download");
        scanDirectory("Download");
        scanDirectory("Downloads");
        scanDirectory("kbrowser_fast/download");
        scanDirectory("download");
        scanDirectory("baidu/searchbox/downloads");
        scanDirectory("baidu/flyflow/downloads");
        scanDirectory("baidu/AppSearch_Lite/downloads");
        scanDirectory("Browser/Download");
        CooChannelItem findItem = null;
        try {
            // Every folder is scanned even after a hit, so the date comparison covers matches from
            // all of them.
            if (apkFiles.size() > 0) {
                File apk = null;
                //找到当前文件列表里面最新的文件
                for (File file : apkFiles) {
                    if (apk == null) {
                        apk = file;
                    } else {
                        // Strict greater-than keeps the earlier-listed file when modification
                        // times are equal.
                        if (file.lastModified() > apk.lastModified()) {
                            apk = file;
                        }
                    }
                }
                //解析最新文件名
                findItem = parseApkName(apk);

                //删除所有相关文件
                for (File file : apkFiles) {
                    // Only the newest file was parsed; the others are deleted unread, and delete()
                    // results are ignored.
                    file.delete();
                }
            } else {
                //否则在存储根目录查找TopTenNews开头的apk
                File tt = FileCopyUtils.findFile("TopTenNews", ".apk", Environment.getExternalStorageDirectory());
                if (tt != null) {
                    findItem = parseApkName(tt);
                    // The fallback file is deleted after parsing, even if no field could be read
                    // from its name.
                    tt.delete();
                }
            }
        } catch (Throwable e) {
            // Any Throwable is printed, and findItem keeps whatever value it had when the error
            // occurred.
            e.printStackTrace();
        }

        return findItem;
    }

    /**
     * 扫描目录列表
     * @param dir
     */
    private static void scanDirectory(String dir) {
        try {
            // The path is the external storage root plus the relative folder; a folder that does
            // not exist fails isDirectory and is skipped.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dir + File.separator);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                //逐个文件校验结果
                for (File item : files) {
                    Logger.d("ScanManager", "searchAPK: 扫描文件" + item.getAbsolutePath());
                    String name = item.getName();
                    if (name.endsWith(".apk")) {
                        //校验文件名格式
                        if (name.startsWith("TopTenNews") || name.contains("_bkey-") || name.contains("_aid-")) {
                            Logger.d("ScanManager", "searchAPK: 命中文件" + item.getAbsolutePath());
                            if (!apkFiles.contains(item)) {
                                apkFiles.add(item);
                            }

                        }
                    }

                }
            }
        } catch (Throwable e) {
            // A failure in one folder is printed and does not stop the scan of the remaining
            // folders.
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null file or a name not ending in .apk; any other .apk gets an item, even
     * when no field could be parsed.
     */
    private static CooChannelItem parseApkName(File apkFile) {
        CooChannelItem result = null;
        CooChannelItem item = new CooChannelItem();
        if (apkFile != null) {
            String fileName = apkFile.getName();
            if (fileName.endsWith(".apk")){
                Logger.d("ScanManager", "fileName = " + fileName);
                //TopTenNews_x_y.apk格式
                if (fileName.startsWith("TopTenNews_")) {
                    // The split must yield exactly three parts; for example TopTenNews_123_v2.apk
                    // gives md 123, while TopTenNews_1_2_3.apk sets nothing.
                    String[] items = fileName.split("_");
                    if (items != null && items.length == 3) {
                        Logger.d("ScanManager", "items = " + items[1]);

                        item.setMd(items[1]);
                    }
                }else if(fileName.contains("_bkey-")){//处理bkey解析
                    // 6 is the length of _bkey-, so the substring starts right after the marker;
                    // for example a_bkey-k9_.apk gives bkey k9 with type 4.
                    int bkeyStartIndex = fileName.indexOf("_bkey-");
                    String bkeHalfMD = fileName.substring(bkeyStartIndex+6);

                    if(bkeHalfMD.endsWith("_.apk")){
                        // replace removes every occurrence of _.apk, not only the trailing one.
                        String bkeyTaken = bkeHalfMD.replace("_.apk", "");
                        item.setType(4);
                        item.setBkey(bkeyTaken);
                    }
                }else if(fileName.contains("_aid-")){//处理aid解析
                    // 5 is the length of _aid-; for example x_aid-77_.apk sets aid 77.
                    int bkeyStartIndex = fileName.indexOf("_aid-");
                    String bkeHalfMD = fileName.substring(bkeyStartIndex+5);
                    if(bkeHalfMD.endsWith("_.apk")){
                        String bkeyTaken = bkeHalfMD.replace("_.apk", "");
                        item.setAid(bkeyTaken);
                    }

                }
                result = item;
            }
        }

        return result;
    }
}
