/*
 * Renders a one-small-picture ad row and, for two ad types, turns its action text into a button.
 * bindView lets the base strategy bind the common fields and shows both extra-info containers. It
 * then wires a dial button for Commercial2 items or a download button for Commercial0 items. A
 * download click calls startDownload, which gives DownloadManager a starter; the starter builds a
 * DownloadVerifyTask whose callbacks report progress, failure and completion back to the manager
 * by sourceID. The isDownloading flag links these steps: a click sets it, the task callbacks or
 * onFileReady clear it, and a click while it is set only shows a toast.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.net.download.task.DownloadItem;
import com.evrovan.toptennews.common.net.http.download.DownloadTask;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.download.DownloadManager;
import com.evrovan.toptennews.net.download.DownloadVerifyTask;
import com.evrovan.toptennews.newsitem.ui.ExtraInfoHolder;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newsitem.view.SecondaryInfoItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import java.io.File;

public class CommercialSmallPicStrategy extends DefaultNewsItemStrategy {

    // set while a download started from this strategy is still running
    private boolean isDownloading;

    /**
     * Row layout inflated by createView; a subclass can return another layout and keep this
     * binding logic.
     */
    protected int getLayoutId() {
        return R.layout.newslist_item_onesmallpic_commercial;
    }

    @Override
    public BaseNewsItemView createHolder() {
        // bindView reads extraInfoHolder2.containerView on every bind, so the holder must carry
        // this second ExtraInfoHolder.
        SecondaryInfoItemView holder = new SecondaryInfoItemView();
        holder.extraInfoHolder2 = new ExtraInfoHolder();
        return holder;
    }

    @Override
    public View createView(Activity context, OneNewsInfo item,
                           DisplayMode displayMode,
                           ItemActionProvider actionProvider) {
        View convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // bindView reads the holder back from the R.id.view_holder tag and casts it to
        // SecondaryInfoItemView, so the view must be prepared here first.
        buildHolder(convertView, item, displayMode, actionProvider);

        convertView.setOnClickListener((actionProvider == null ? null : actionProvider.getUpClickListener()));
        return convertView;
    }

    @Override
    public void bindView(final View convertView, final int position,
                         final OneNewsInfo item, CategoryItem category,
                         boolean isCurrentCategory, DisplayMode displayMode,
                         ItemActionProvider actionProvider,
                         NewsListAdapter.ItemSource source, Object[] extraInfo) {
        // The base strategy binds the common fields first; the steps below only add container
        // visibility and action-button wiring.
        super.bindView(convertView, position, item, category,
                isCurrentCategory, displayMode, actionProvider, source, extraInfo);

        SecondaryInfoItemView holder = (SecondaryInfoItemView) convertView.getTag(R.id.view_holder);
        holder.extraInfoHolder.containerView.setVisibility(View.VISIBLE);
        holder.extraInfoHolder2.containerView.setVisibility(View.VISIBLE);

        // The article type picks the action: Commercial2 dials a number and Commercial0 downloads
        // an app. Other types get no action wiring here.
        if (item.articleType == OneNewsInfo.ArticleType.Commercial2) {
            bindDialButton(holder, item);
        }
        if (item.articleType == OneNewsInfo.ArticleType.Commercial0) {
            bindDownloadButton(holder, item);
        }
    }

    /**
     * The package name comes from extraInfo's pkg_name, or is empty when extraInfo is null. The
     * manager receives the item's sourceID as its key, together with the ad id and the application
     * context. The starter passed in has two methods: createTask builds, launches and returns the
     * task, and onFileReady only clears isDownloading.
     */
    private void startDownload(final OneNewsInfo commercialInfo) {
        String packageName;
        if (commercialInfo.extraInfo != null) {
            packageName = commercialInfo.extraInfo.getAsString("pkg_name");
        } else {
            packageName = "";
        }

        long adId = commercialInfo.getAdId();

        // Copied into a final local so the anonymous classes below can capture it.
        final String finalPackageName = packageName;

        DownloadManager.getInstance().startDownload(commercialInfo.sourceID, "apk", packageName, adId, SeNewsApplication.getContext(), new DownloadManager.DownloadStarter() {
            @Override
            public DownloadVerifyTask createTask(String fileName, String downloadPath) {
                // The DownloadItem gets the file name and path supplied by the manager, plus the
                // ad's sourceID, package name and source. Its overridden callbacks forward
                // download state to the manager, keyed by that sourceID.
                DownloadVerifyTask task = new DownloadVerifyTask(commercialInfo.extraInfo.getAsString("ad_download_url"),
                        new DownloadItem(fileName, downloadPath, DownloadItem.UpgradeSource.CommercialDownload, commercialInfo.sourceID, finalPackageName, commercialInfo.source, null, false, true, true) {
                            @Override
                            public void onSuccess(Object o, int i) {
                                // Success is routed through onComplete, so a finished download
                                // takes the one path that notifies the manager and clears the
                                // flag.
                                onComplete((File) o, i);
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize, int speed) {
                                super.onProgress(bytesWritten, totalSize, speed);
                                // Byte counts are narrowed to int for the manager; a size above
                                // Integer.MAX_VALUE (about 2 GB) would wrap to a negative value.
                                DownloadManager.getInstance().updateProgress(commercialInfo.sourceID, (int) bytesWritten, (int) totalSize);
                            }

                            @Override
                            public void onError(DownloadTask task, Throwable e) {
                                super.onError(task, e);
                                // A failed download is reported to the manager as a cancel, and
                                // the flag is cleared so the button accepts clicks again.
                                DownloadManager.getInstance().notifyCancel(commercialInfo.sourceID);
                                isDownloading = false;
                            }

                            @Override
                            public void onComplete(File file, int statusCode) {
                                super.onComplete(file, statusCode);
                                if (file != null) {
                                    // Only a non-null file is reported as complete. A null file
                                    // still clears the flag but sends no completion to the
                                    // manager.
                                    DownloadManager.getInstance().completeDownload(commercialInfo.sourceID, finalPackageName);
                                }
                                isDownloading = false;
                            }

                            @Override
                            public void onStateChanged(int state) {
                                super.onStateChanged(state);
                                // Every state change clears the flag, whatever the state value.
                                isDownloading = false;
                            }
                        });
                // Runs on the parallel AsyncTask executor, so this download does not wait behind
                // serially queued AsyncTasks.
                AsyncTaskCompat.executeParallel(task);
                ToastUtils.makeText(SeNewsApplication.getContext(), "开始下载", Toast.LENGTH_SHORT).show();
                return task;
            }

            @Override
            public void onFileReady(String packageName) {
                // This path creates no task whose callbacks could clear the flag, so it clears it
                // directly.
                isDownloading = false;
            }
        });
    }

    /**
     * The action text is made visible and labelled before the guard. The click listener is only
     * attached when the holder, its action text and the item's extraInfo all exist.
     */
    private void bindDownloadButton(SecondaryInfoItemView holder, final OneNewsInfo item) {
        holder.setActionTextVisibility(View.VISIBLE);
        holder.extraInfoHolder.actionText.setText("立即下载");
        if (holder.extraInfoHolder == null ||
                holder.extraInfoHolder.actionText == null ||
                item.extraInfo == null) {
            return;
        }

        holder.extraInfoHolder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloading) {
                    ToastUtils.makeText(SeNewsApplication.getContext(), "正在下载…", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flag is set before startDownload, so a second click that arrives before any
                // callback is rejected with the toast above.
                isDownloading = true;
                startDownload(item);
                AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Click_Download,
                        AnalyticsReporter.ClickType.ClickActionButton, item);
            }
        });
    }

    /**
     * Shows the action text and, when extraInfo carries a non-empty ad_phone_code, makes a click
     * open the dialer with that number and report a Click_Phone event.
     */
    private void bindDialButton(SecondaryInfoItemView holder, final OneNewsInfo item) {
        holder.setActionTextVisibility(View.VISIBLE);
        if (holder.extraInfoHolder == null ||
                holder.extraInfoHolder.actionText == null ||
                item.extraInfo == null) {
            return;
        }

        String phoneCode = item.extraInfo.getAsString("ad_phone_code");
        if (TextUtils.isEmpty(phoneCode)) {
            // A missing or empty number returns before any listener is attached.
            return;
        }

        final String finalPhoneCode = phoneCode;
        holder.extraInfoHolder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is involved. For example, code 12345 becomes the URI tel:12345.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalPhoneCode));
                v.getContext().startActivity(intent);
                AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Click_Phone,
                        AnalyticsReporter.ClickType.ClickActionButton, item);
            }
        });
    }
}
