/*
 * Keeps an in-memory registry of file downloads keyed by a caller-chosen key, and sends each state
 * change to the listeners registered for that key. Callers drive the lifecycle: startDownload
 * creates or reuses a DownloadInfo and asks a DownloadStarter for a DownloadVerifyTask,
 * updateProgress and completeDownload record progress, and installDownload hands the file to the
 * installer and indexes it by package name until finishInstall reports it installed.
 * cancelDownload and removeDownload drop the entry and delete its file on a background thread.
 * Files live in one directory under the app's private files dir, which listDownloadedFiles scans
 * to rebuild entries that restoreDownloads can merge in.
 */
package com.evrovan.toptennews.net.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;

import com.evrovan.network.callback.RequestCallback;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.network.download.DownloadRequest;
import com.evrovan.toptennews.common.network.download.apk.ApkDownloadCallback;
import com.evrovan.toptennews.common.network.download.factory.DownloadCallbackFactory;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.notification.NotificationCallback;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.FileListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();

    private static DownloadManager instance = null;
    /**
     * Computed once when the class loads, so the application context must already be available the
     * first time this class is touched.
     */
    public static String downloadDir = SeNewsApplication.getContext()
            .getFilesDir().getAbsolutePath() + "/downloads";

    /**
     * Only creation of the singleton is guarded by the lock; the maps below are plain HashMaps
     * with no locking, so callers must keep their use on one thread.
     */
    public static DownloadManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }

        return instance;
    }

    /**
     * mkdirs also creates any missing parent directories; its result is not checked.
     */
    public static void ensureDownloadDir(Context context) {
        File dir = new File(downloadDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Rebuilds entries from the files in the download directory. If the path exists but is not a
     * directory, it is deleted and recreated as one, so the scan always runs on a directory.
     */
    public static List<DownloadInfo> listDownloadedFiles(Context context) {
        File dir = new File(downloadDir);

        if (!dir.exists()) {
            dir.mkdir();
        }

        if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdir();
        }

        File[] allFiles = FileListUtils.listFiles(dir);
        List<DownloadInfo> files = new ArrayList<DownloadInfo>();
        PackageManager pm = context.getPackageManager();

        for (File file : allFiles) {
            String name = file.getName();
            // getName never contains a slash, so start stays 0 and the id is the name up to its
            // last dot, e.g. "abc.apk" gives "abc", matching the key.category names that
            // startDownload builds.
            int start = name.lastIndexOf("/");

            if (start < 0) {
                start = 0;
            }

            String id = name.substring(start, name.lastIndexOf("."));
            DownloadInfo info = new DownloadInfo();
            info.id = id;
            info.filePath = file.getAbsolutePath();
            info.size = file.length();
            info.reportId = -1;
            // A file on disk counts as complete: downloadedSize equals size, state is OnDisk, and
            // startTime and completeTime are both its last-modified time.
            info.downloadedSize = info.size;
            info.state = DownloadState.OnDisk;
            info.startTime = file.lastModified();
            info.completeTime = info.startTime;

            // Only files the PackageManager can parse as an APK archive are returned; other files
            // are skipped but left on disk.
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(info.filePath, 0);

            if (pkgInfo != null) {
                info.pkgName = pkgInfo.packageName;
                files.add(info);
            }
        }

        return files;
    }

    private final static Lock lock = new Lock();
    /**
     * Active and restored downloads, keyed by the same key callers pass to every method.
     */
    private final Map<String, DownloadInfo> downloads = new HashMap<String, DownloadInfo>();
    /**
     * Listeners per key; a key can have listeners before any download exists for it.
     */
    private final Map<String, List<DownloadListener>> listeners = new HashMap<String, List<DownloadListener>>();
    /**
     * Entries handed to the installer, keyed by package name, held from installDownload until
     * finishInstall removes them.
     */
    private final Map<String, DownloadInfo> installingByPkg = new HashMap<String, DownloadInfo>();
    /**
     * Holds keys from addIgnored and also package names added by finishInstall, so both kinds
     * share one set.
     */
    private final Set<String> ignoredKeys = new HashSet<String>();

    /**
     * Protected so that callers go through getInstance while subclasses remain possible.
     */
    protected DownloadManager() {
    }

    /**
     * set download state
     * 
     * @param info
     *            download info
     * @param state
     *            download state
     */
    public void setState(DownloadInfo info, DownloadState state) {
        if (null != info) {
            info.state = state;
        }
    }

    /**
     * get download info for key
     * 
     * @param key
     *            download key
     */
    public DownloadInfo getDownload(String key) {
        return downloads.get(key);
    }

    /**
     * start to download, create task in the starter
     * 
     * @param key
     *            download key
     * @param category
     *            type of file
     */
    public void startDownload(String key, String category, String pkg,
            long reportId, Context context, DownloadStarter dlStarter) {
        // judge if file has downloaded
        // if has, try to intall
        DownloadInfo info = downloads.get(key);

        // For a known key, only reportId is refreshed and the starter is told where the existing
        // file is; a new task is still created below in both branches.
        if (info != null) {
            info.reportId = reportId;
            dlStarter.onFileReady(info.filePath);
        } else {
            // e.g. key "abc" and category "apk" give ".../downloads/abc.apk"; size stays -1 until
            // the first updateProgress.
            String path = downloadDir + "/" + key + "." + category;
            info = new DownloadInfo();
            info.state = DownloadState.NoItem;
            info.downloadedSize = 0;
            info.size = -1;
            info.reportId = reportId;
            info.startTime = System.currentTimeMillis();
            info.filePath = path;
            info.id = key;
            info.pkgName = pkg;
            downloads.put(key, info);
            // The state passes from NoItem to Downloading before the entry is returned to
            // listeners.
            setState(info, DownloadState.Downloading);
        }

        // Replaces any earlier task; cancelDownload reaches the running DownloadRequest through
        // this field.
        info.task = dlStarter
                .createTask(downloadDir, key + "." + category);

        List<DownloadListener> dls = listeners.get(key);
        if (null != dls) {
            for (DownloadListener dl : dls) {
                dl.onStart();
            }
        }
    }

    /**
     * Unknown keys are ignored. Sizes are narrowed to int for listeners, so values above
     * 2147483647 bytes wrap.
     */
    public void updateProgress(String key, long downloadedSize, long size) {
        DownloadInfo info = downloads.get(key);
        if (info != null) {
            info.downloadedSize = downloadedSize;
            info.size = size;
            List<DownloadListener> dls = listeners.get(key);

            if (null != dls) {
                for (DownloadListener dl : dls) {
                    dl.onProgress((int) downloadedSize, (int) size);
                }
            }
        }
    }

    /**
     * Only tells listeners; the entry and its file stay in place. The parameter is used as the
     * download key.
     */
    public void notifyCancel(String url) {
        DownloadInfo info = downloads.get(url);

        if (info != null) {
            List<DownloadListener> dls = listeners.get(url);

            if (null != dls) {
                for (DownloadListener dl : dls) {
                    dl.onCancel();
                }
            }
        }
    }

    /**
     * download completed
     * 
     * @param key
     *            download key
     * @param pkgName
     *            package name of the downloaded file, may be empty
     */
    public void completeDownload(String key, String pkgName) {
        DownloadInfo info = downloads.get(key);
        if (info != null) {
            info.completeTime = System.currentTimeMillis();
            info.state = DownloadState.OnDisk;

            if (!TextUtils.isEmpty(pkgName)) {
                info.pkgName = pkgName;
            }

            List<DownloadListener> dls = listeners.get(key);
            if (null != dls) {
                for (DownloadListener dl : dls) {
                    dl.onComplete();
                }
            }

            // Cleared after listeners run, so a later cancelDownload finds no request to detach
            // and only dismisses the notifier and removes the entry.
            info.task = null;
        }
    }

    /**
     * cancel download
     * 
     * @param context
     *            application context
     * @param key
     *            the key for download
     * @param showFlag
     *            id of the notification to cancel when no download is found
     */
    public void cancelDownload(Context context, String key, int showFlag) {
        // removeDownload at the end runs for known and unknown keys alike.
        DownloadInfo info = downloads.get(key);

        if (info != null) {
            DownloadRequest abstractTask = null;

            if (info.task != null) {
                abstractTask = info.task.getTask();
            }

            if (abstractTask != null) {

                // swap in a new callback and reset the previous apk item
                RequestCallback task = abstractTask
                        .getCallback();
                // Gives the running request a new callback from the factory, so the old callback
                // is cut off from further updates before it is finished and reset to NoItem below.
                abstractTask.setCallback(DownloadCallbackFactory.getInstance().create(1));

                if (task instanceof ApkDownloadCallback) {
                    ApkDownloadCallback t = (ApkDownloadCallback) task;
                    t.finish();
                    t.setState(DownloadState.NoItem);
                }

            }

            if (info.notifier != null) {
                info.notifier.dismiss(context, true);
            }
        } else if (showFlag > 0) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(showFlag);
        }

        removeDownload(key);
    }

    /**
     * The map entry is removed at once on the calling thread, while the file is deleted on the
     * parallel executor; an unknown key does nothing and notifies no one.
     */
    public void removeDownload(final String key) {
        final DownloadInfo info = downloads.remove(key);

        if (info != null) {
            AsyncTaskCompat.executeParallel(new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    return g((String[]) params);
                }

                protected Void g(String... args) {
                    File file = new File(args[0]);
                    // The result of delete is not checked.
                    file.delete();
                    return null;
                }

            }, info.filePath);

            // Listeners receive onCancel here, which is also how cancelDownload notifies them.
            List<DownloadListener> dls = listeners.get(key);
            if (null != dls) {
                for (DownloadListener dl : dls) {
                    dl.onCancel();
                }
            }
        }
    }

    /**
     * Entries already in memory win over restored ones; with duplicate ids in the list, the first
     * one is kept.
     */
    public void restoreDownloads(List<DownloadInfo> newDownloads) {
        if (newDownloads == null) {
            return;
        }

        for (DownloadInfo info : newDownloads) {
            // should not overwrite the latest state
            if (downloads.get(info.id) == null) {
                downloads.put(info.id, info);
            }
        }
    }

    public void addIgnored(Set<String> keys) {
        if (keys != null) {
            ignoredKeys.addAll(keys);
        }
    }

    /**
     * The list is created lazily; registering the same listener twice adds it twice, and it is
     * then notified twice per event.
     */
    public void registerListener(String key, DownloadListener dl) {
        Logger2.d(
                TAG,
                String.format("register downloadview for %s", key));

        List<DownloadListener> dls = listeners.get(key);

        if (dls == null) {
            dls = new ArrayList<DownloadListener>();
            listeners.put(key, dls);
        }

        dls.add(dl);
    }

    public void unregisterListener(String key, DownloadListener dl) {
        Logger2.d(
                TAG,
                String.format("unregister downloadview for %s",
                        key));

        List<DownloadListener> dls = listeners.get(key);

        if (dls != null) {
            dls.remove(dl);

            // Drops the key once its last listener is gone, so the map holds no empty lists.
            if (dls.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    /**
     * For a known key, the stored filePath is installed and the path argument is not used. For an
     * unknown key, path is installed and a positive showFlag cancels that notification.
     */
    public void installDownload(Context context, String pkg, String key,
            String path, int showFlag, boolean immediately) {
        DownloadInfo info = downloads.get(key);

        if (info != null) {
            if (!TextUtils.isEmpty(pkg)) {
                info.pkgName = pkg;
            }
            // Indexed by package name so finishInstall, which only receives a package name, can
            // find the entry; a null pkgName becomes a null map key.
            installingByPkg.put(info.pkgName, info);
            CommonUtils.installApk(context, info.filePath);

            // Only an immediate install reports the auto-install analytics event, with the entry's
            // reportId.
            if (immediately) {
                AnalyticsReporter.reportCommercialEvent(
                        AnalyticsReporter.CommercialEventType.Auto_Install, info.reportId, 0,
                        AnalyticsReporter.ClickType.NotClick, info.pkgName, 0);
            }
        } else if (path != null) {
            CommonUtils.installApk(context, path);

            if (showFlag > 0) {
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(showFlag);
            }
        }
    }

    public void finishInstall(String pkgName, boolean isUpdate) {
        // The package name goes into the ignored set even when no installing entry matches it.
        ignoredKeys.add(pkgName);
        DownloadInfo info = installingByPkg.remove(pkgName);

        if (info != null) {
            // The entry is found by package name, but its listeners are looked up by the entry's
            // download key.
            List<DownloadListener> dls = listeners.get(info.id);

            if (null != dls) {
                for (DownloadListener dl : dls) {
                    dl.onInstalled();
                }
            }

            if (info.notifier != null) {
                info.notifier.dismiss(
                        SeNewsApplication.getContext(), true);
            }
        }
    }

    public void removeIgnored(String key) {
        ignoredKeys.remove(key);
    }

    public boolean isIgnored(String key) {
        return ignoredKeys.contains(key);
    }

    public void cancelAll(Context context) {
        // iterate over a copy, cancelDownload removes entries from downloads
        List<Map.Entry<String, DownloadInfo>> items = new ArrayList<Map.Entry<String, DownloadInfo>>(downloads.entrySet());
        for (Map.Entry<String, DownloadInfo> item : items) {
            // Each call removes the entry and deletes its file; the -1 keeps cancelDownload from
            // cancelling a notification by id.
            cancelDownload(context, item.getKey(), -1);

            if (item.getValue().notifier != null) {
                item.getValue().notifier.dismiss(context, true);
            }
        }
    }

    /**
     * Used only as the monitor for getInstance.
     */
    private static class Lock {
    }

    public enum DownloadState {
        NoItem, Downloading, Cancled, OnDisk
    }

    /**
     * Mutable record shared by the manager, its callers and listeners; task and reportId are only
     * reachable from this package.
     */
    public static class DownloadInfo {
        public String filePath;
        public String id;
        public String pkgName;
        public long startTime;
        public long completeTime;
        public long size;
        public long downloadedSize;
        public DownloadState state;
        public NotificationCallback notifier;
        long reportId;

        DownloadVerifyTask task;
    }

    /**
     * startDownload calls onFileReady only when the key already has an entry, and then always
     * calls createTask with the download directory and the "key.category" file name.
     */
    public static interface DownloadStarter {
        public void onFileReady(String path);
        public DownloadVerifyTask createTask(String dir, String name);
    }

    /**
     * Called synchronously on the thread that invokes the manager method, in registration order.
     */
    public static interface DownloadListener {
        public void onCancel();
        public void onStart();
        public void onComplete();
        public void onInstalled();
        public void onProgress(int downloadedSize, int size);
    }
}
