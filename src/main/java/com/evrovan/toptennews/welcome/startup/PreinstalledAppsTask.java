/*
 * Startup task that first makes sure the download directory exists. In the background step it
 * lists the downloaded files and collects the package names of installed applications into an
 * AppScanResult. It then passes both to DownloadManager, restoring the downloads and marking those
 * packages as ignored.
 */
package com.evrovan.toptennews.welcome.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evrovan.toptennews.common.async.task.BackgroundTask;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.download.DownloadManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 启动时恢复下载记录，并收集已安装应用的包名。
 */
public class PreinstalledAppsTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object output) { applyResult((AppScanResult) output); }

    @Override
    protected void onPreExecute(Object input) { prepareDownloadDir((Void) input); }

    @Override
    protected Object doInBackground(Object input)
            throws InterruptedException {
        return scanInstalledApps((Void) input);
    }

    public PreinstalledAppsTask() {
        super(null);
    }

    protected void applyResult(AppScanResult r) {
        // A null result skips both DownloadManager calls.
        if (r != null) {
            final DownloadManager m =
                    DownloadManager.getInstance();
            m.restoreDownloads(r.networkList);
            m.addIgnored(r.packageNames);
        }
    }

    protected void prepareDownloadDir(Void input) {
        DownloadManager.ensureDownloadDir(
                SeNewsApplication.getContext());
    }

    protected AppScanResult scanInstalledApps(Void input)
            throws InterruptedException {
        final Context context = SeNewsApplication.getContext();

        final AppScanResult result = new AppScanResult();
        result.networkList = DownloadManager.listDownloadedFiles(
                        context);
        result.packageNames = new HashSet<String>();
        // A failure in the package query is dropped, leaving the set empty or partly filled, while
        // the download list is still returned.
        try {
            final List<ApplicationInfo> apps = context.getPackageManager()
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : apps) {
                // Only entries whose FLAG_INSTALLED bit is set are kept.
                if ((app.flags & ApplicationInfo.FLAG_INSTALLED) != 0) {
                    result.packageNames.add(app.packageName);
                }
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * Carries the scan from scanInstalledApps to applyResult; scanInstalledApps sets both fields.
     */
    static class AppScanResult {
        List<DownloadManager.DownloadInfo> networkList;
        Set<String> packageNames;
    }
}
