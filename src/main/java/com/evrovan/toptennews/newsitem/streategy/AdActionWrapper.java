/*
 * Decorates another row strategy so that a news list row for an ad gets an action button.
 * createView wraps the inner row in an ad layout whose taps go to the provider's up-click
 * listener. bindView fills the button according to the ad's article type. For download ads, the
 * installed-app check and DownloadManager's per-sourceID record pick the label, and a listener
 * registered with DownloadManager keeps the label and progress current. A click reads the current
 * label back to decide whether to start, cancel, install or launch, then reports the click to
 * AnalyticsReporter. Dial ads open the phone dialer, and open ads forward to the provider.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.view.AdItemView;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.net.download.task.DownloadItem;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.download.DownloadManager;
import com.evrovan.toptennews.net.download.DownloadVerifyTask;
import com.evrovan.toptennews.newsitem.ui.ListItemAdLayout;
import com.evrovan.toptennews.newsitem.ui.ListItemLayout;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.utils.CommonUtils;

import java.io.File;

/**
 * The row body comes from the wrapped strategy set through setWrapped; without one, createView
 * returns null.
 */
public class AdActionWrapper extends AdWrapper {
    @Override
    public View createView(Activity activity, OneNewsInfo info, DisplayMode mode, ItemActionProvider provider) {
        /* Create adaction wrapper */
        ListItemAdLayout layout = null;
        View.OnClickListener listener;
        if (wrapped != null) {
            // The inner view is cast to ListItemLayout below, so the wrapped strategy must produce
            // one or the cast throws ClassCastException.
            View wrapper = wrapped.createView(activity, info, mode, provider);
            layout = new ListItemAdLayout(activity);
            layout.setItemLayout((ListItemLayout) wrapper);
            // A null provider leaves the outer layout with no click listener.
            listener = (provider == null ? null : provider.getUpClickListener());
            layout.setOnClickListener(listener);
            // Making the inner row non-clickable stops it from consuming taps, so they reach the
            // outer ad layout and its listener.
            wrapper.setClickable(false);
        }
        // Null when no inner strategy is set.
        return layout;
    }

    @Override
    public void bindView(View listItem, int position, OneNewsInfo newsInfo, CategoryItem categoryItem, boolean isFavList, DisplayMode mode, ItemActionProvider provider, NewsListAdapter.ItemSource source, Object[] params) {
        // The inner strategy binds the row body first, and the ad controls are then set up on the
        // same row.
        super.bindView(listItem, position, newsInfo, categoryItem, isFavList, mode, provider, source, params);
        /* Setup ad item view */
        AdItemView adItemView = (AdItemView) listItem.getTag(R.id.item_wrapper_ad);
        // The ad view was stored on the row as a tag under item_wrapper_ad, and the ad's source
        // field is shown as its name.
        adItemView.setName(newsInfo.source);

        // Progress is reset to 0 of 100 on every bind because the row may carry state from another
        // ad; the download branch overwrites it when a download is known.
        adItemView.setMaxProgress(100);
        adItemView.setProgress(0);
        Logger2.d("handy", "fillData " + newsInfo.articleType);
        // Article types matched by none of these branches keep only the name and the reset
        // progress.
        if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial0 ||
                newsInfo.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo) {
            setupDownloadButton(listItem, newsInfo, adItemView);
        } else if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial2) {
            setupDialAction(newsInfo, adItemView);
        } else if (newsInfo.articleType == OneNewsInfo.ArticleType.ADOpenVideo) {
            setupOpenAction(newsInfo, adItemView, provider);
        }
    }

    /**
     * Sets the label and progress from the app's install state or its download record, attaches a
     * DownloadManager listener, and installs a click listener that acts on whichever label is
     * showing. If the row's view_holder tag is not a BaseNewsItemView, only the start label is
     * set.
     */
    private void setupDownloadButton(final View listItem, final OneNewsInfo newsInfo, final AdItemView adItemView) {
        /* Init download view state */
        adItemView.setActionText(R.string.list_item_action_download_start);

        Object tag = listItem.getTag(R.id.view_holder);
        if (tag instanceof BaseNewsItemView) {
            final BaseNewsItemView holder = (BaseNewsItemView) tag;
            /* Init download strategy */
            if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial0 ||
                    newsInfo.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo) {
                /* Find app is installed */
                boolean isAppInstalled = CommonUtils.isAppInstalled(
                        SeNewsApplication.getContext(), newsInfo.extraInfo.getAsString("pkg_name"));
                // An installed package takes precedence over any download record: the button shows
                // open with a full bar.
                if (isAppInstalled) {
                    adItemView.setActionText(R.string.list_item_action_open);
                    adItemView.setMaxProgress(100);
                    adItemView.setProgress(100);
                } else {
                    /* Update download status */
                    DownloadManager.DownloadInfo info = DownloadManager.getInstance().getDownload(newsInfo.sourceID);
                    // A missing record counts as NoItem, so an ad that was never downloaded shows
                    // the start label.
                    DownloadManager.DownloadState state = (info == null) ? DownloadManager.DownloadState.NoItem : info.state;
                    // A state without a case here keeps the start label and the 0 of 100 progress
                    // set earlier.
                    switch (state) {
                        case Downloading:
                            adItemView.setActionText(R.string.list_item_action_download_cancel);
                            // The bar uses the download's total and downloaded sizes cast to int,
                            // so downloadedSize 300 of size 1200 fills a quarter.
                            adItemView.setMaxProgress((int) info.size);
                            adItemView.setProgress((int) info.downloadedSize);
                            break;
                        case OnDisk:
                            adItemView.setActionText(R.string.list_item_action_setup);
                            adItemView.setMaxProgress(100);
                            adItemView.setProgress(100);
                            break;
                        case NoItem:
                            adItemView.setActionText(R.string.list_item_action_download_start);
                            adItemView.setMaxProgress(100);
                            adItemView.setProgress(0);
                            break;
                    }
                }
                // This runs on every bind, after the label is chosen. bindDownloadCallback skips
                // registration when this ad view is already attached to the holder.
                bindDownloadCallback(holder, newsInfo, adItemView);

                // The listener captures this bind's holder, info and ad view, and it replaces any
                // listener an earlier bind left on the button.
                adItemView.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /* Analyse */
                        AnalyticsReporter.ClickType type = AnalyticsReporter.ClickType.ClickActionButton;
                        // When the holder's extra area is showing, the click is reported as an
                        // item click and the flag is cleared.
                        if (holder != null && holder.isExtraShown) {
                            holder.isExtraShown = false;
                            type = AnalyticsReporter.ClickType.ClickItem;
                        }
                        if (newsInfo == null) {
                            return;
                        }

                        /* Handle event */
                        int actionId = adItemView.getActionId();
                        // An ad without extraInfo uses an empty package name.
                        final String pkgName =
                                (newsInfo.extraInfo != null) ? newsInfo.extraInfo.getAsString("pkg_name") : "";
                        long adId = newsInfo.getAdId();
                        AnalyticsReporter.CommercialEventType eventType = AnalyticsReporter.CommercialEventType.Unknown;
                        // The action follows the label: getActionId is matched against the same
                        // string ids passed to setActionText. A label that matches no case leaves
                        // the event Unknown, which is still reported.
                        switch (actionId) {
                            case R.string.list_item_action_download_start:
                                /* Start download */
                                DownloadManager.getInstance().startDownload(
                                        newsInfo.sourceID, "apk",
                                        pkgName, adId, SeNewsApplication.getContext(),
                                        new DownloadManager.DownloadStarter() {
                                            @Override
                                            public DownloadVerifyTask createTask(String id, String dest) {
                                                // The download item forwards its callbacks to
                                                // DownloadManager under this ad's sourceID.
                                                DownloadItem task = new DownloadItem(
                                                        id,
                                                        dest,
                                                        DownloadItem.UpgradeSource.CommercialDownload,
                                                        newsInfo.sourceID,
                                                        pkgName,
                                                        newsInfo.source,
                                                        null, false, true, true) {
                                                    @Override
                                                    public void onDownloadFinished(Object output, int totalLength) {
                                                        // Routes the finished output to onFileDownloaded,
                                                        // which needs the output to be a File or the cast
                                                        // fails.
                                                        onFileDownloaded((File) output, totalLength);
                                                    }

                                                    @Override
                                                    public void onProgress(long current, long total, int speed) {
                                                        super.onProgress(current, total, speed);

                                                        // Current and total sizes are narrowed to int for
                                                        // DownloadManager, matching the int progress the
                                                        // listener receives.
                                                        DownloadManager.getInstance().updateProgress(
                                                                newsInfo.sourceID, (int) current, (int) total);
                                                    }

                                                    @Override
                                                    public void onError(DownloadError.Kind diskFullException, Throwable e) {
                                                        super.onError(diskFullException, e);

                                                        // Every kind of error is passed on as a cancellation
                                                        // for this sourceID.
                                                        DownloadManager.getInstance().notifyCancel(newsInfo.sourceID);
                                                    }

                                                    @Override
                                                    public void onFileDownloaded(File output, int totalLength) {
                                                        super.onFileDownloaded(output, totalLength);

                                                        // Completion is reported only when a file was
                                                        // produced; a null output leaves the download record
                                                        // unchanged.
                                                        if (output != null) {
                                                            DownloadManager.getInstance().completeDownload(
                                                                    newsInfo.sourceID, pkgName);
                                                        }
                                                    }
                                                };
                                                // The download runs behind a verification task built
                                                // from the ad's ad_download_url. executeParallel
                                                // runs it on AsyncTask's thread pool instead of the
                                                // serial executor.
                                                DownloadVerifyTask verifyTask = new DownloadVerifyTask(
                                                        newsInfo.extraInfo.getAsString("ad_download_url"), task);
                                                AsyncTaskCompat.executeParallel(verifyTask);
                                                ToastUtils.makeText(SeNewsApplication.getContext(), "开始下载", Toast.LENGTH_SHORT).show();
                                                // The verify task is returned to DownloadManager as
                                                // the handle for this download.
                                                return verifyTask;
                                            }

                                            // Left empty; in this class, installation comes from
                                            // the listener's onComplete or the setup button.
                                            @Override
                                            public void onFileReady(String path) {
                                            }
                                        });
                                eventType = AnalyticsReporter.CommercialEventType.Click_Download;
                                break;
                            // Cancelling uses the clicked view's context, while starting and
                            // installing use the application context.
                            case R.string.list_item_action_download_cancel:
                                /* Cancel download */
                                DownloadManager.getInstance().cancelDownload(v.getContext(), newsInfo.sourceID, -1);
                                eventType = AnalyticsReporter.CommercialEventType.Click_Cancel;
                                break;
                            // The final argument here is false, while the automatic install in
                            // onComplete passes true.
                            case R.string.list_item_action_setup:
                                /* Install downloaded file */
                                DownloadManager.getInstance().installDownload(SeNewsApplication.getContext(),
                                        pkgName, newsInfo.sourceID, null, -1, false);
                                eventType = AnalyticsReporter.CommercialEventType.Click_Install;
                                break;
                            case R.string.list_item_action_open:
                                /* Launch installed app */
                                CommonUtils.launchApp(v.getContext(), pkgName);
                                eventType = AnalyticsReporter.CommercialEventType.Click_Launch;
                                break;
                        }
                        /* Analyse */
                        AnalyticsReporter.reportCommercialEventWithInfo(eventType, type, newsInfo);
                    }
                });
            } else {
                holder.releaseAdViews(newsInfo);
            }
        }
    }

    /**
     * Mirrors DownloadManager events onto this ad view. Start shows cancel, progress moves the
     * bar, completion shows setup and starts an install, cancel resets to start, and installation
     * shows open. The holder check keeps a rebind of the same ad view from registering a second
     * listener.
     */
    private void bindDownloadCallback(final BaseNewsItemView holder, final OneNewsInfo info, final AdItemView adView) {
        /* Check view is changed or not */
        if (!holder.isAdViewAttached(adView)) {
            DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
                @Override
                public void onStart() {
                    adView.setActionText(R.string.list_item_action_download_cancel);
                }

                @Override
                public void onProgress(int downloadLength, int totalLength) {
                    // Max is set before progress on each update, so the bar scales to the latest
                    // total.
                    adView.setMaxProgress(totalLength);
                    adView.setProgress(downloadLength);
                }

                @Override
                public void onComplete() {
                    adView.setMaxProgress(100);
                    adView.setProgress(100);
                    adView.setActionText(R.string.list_item_action_setup);

                    // Completion starts installation at once with the final flag true, unlike the
                    // setup button, which passes false.
                    DownloadManager.getInstance().installDownload(
                            SeNewsApplication.getContext(), info.extraInfo.getAsString("pkg_name"),
                            info.sourceID, null, -1, true);
                }

                @Override
                public void onCancel() {
                    adView.setMaxProgress(100);
                    adView.setProgress(0);
                    adView.setActionText(R.string.list_item_action_download_start);
                }

                @Override
                public void onInstalled() {
                    adView.setMaxProgress(100);
                    adView.setProgress(100);
                    adView.setActionText(R.string.list_item_action_open);
                }
            };
            // The holder records the view and listener before DownloadManager can call it, so the
            // next bind's isAdViewAttached check finds them.
            holder.bindAdView(adView, listener);
            /* Register new listener */
            DownloadManager.getInstance().registerListener(info.sourceID, listener);
        }
    }

    /**
     * Labels the button with ad_action_name, or with the default call text when that is empty, and
     * opens the dialer with ad_phone_code.
     */
    private void setupDialAction(final OneNewsInfo newsInfo, AdItemView adItemView) {
        String text = newsInfo.extraInfo.getAsString("ad_action_name");
        adItemView.setActionText(TextUtils.isEmpty(text) ?
                adItemView.getResources().getString(R.string.list_item_action_tel) : text);
        String phoneCode = newsInfo.extraInfo.getAsString("ad_phone_code");
        // Without a phone code, the button is left with no click listener.
        adItemView.actionButton.setOnClickListener(null);
        // The button is reset first so that a listener from an earlier bind does not remain.
        // View.setOnClickListener below makes the button clickable again.
        adItemView.actionButton.setClickable(false);
        if (!TextUtils.isEmpty(phoneCode)) {
            adItemView.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Open dial view */
                    v.getContext().startActivity(
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCode)));
                    /* Analyse */
                    AnalyticsReporter.reportCommercialEventWithInfo(
                            AnalyticsReporter.CommercialEventType.Click_Phone,
                            AnalyticsReporter.ClickType.ClickActionButton, newsInfo);
                }
            });
        }
    }

    /**
     * Labels the button with ad_action_name or the default watch text. A click goes to the
     * provider's up-click listener, the same one createView gives the row layout, and then an open
     * event is reported. With no provider, only the report is made.
     */
    private void setupOpenAction(final OneNewsInfo info, AdItemView adItemView, final ItemActionProvider provider) {
        String text = info.extraInfo.getAsString("ad_action_name");
        adItemView.setActionText(TextUtils.isEmpty(text) ?
                adItemView.getResources().getString(R.string.list_item_action_watch) : text);
        adItemView.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (provider != null) {
                    provider.getUpClickListener().onClick(v);
                }
                AnalyticsReporter.reportCommercialEventWithInfo(
                        AnalyticsReporter.CommercialEventType.Click_Open,
                        AnalyticsReporter.ClickType.ClickActionButton, info);
            }
        });
    }
}
