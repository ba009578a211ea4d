/*
 * Builds and drives the profile and settings screen of a lazily initialised fragment. It covers
 * login state, links to comments, favorites, history, feedback, about and a cloud-configured web
 * page, cache cleaning, night mode, the top-news and push toggles, the data-usage and font-size
 * dialogs, and a manual app update check. onInit sets the layout, registers with ThemeUtils and
 * EventBus, then calls setupLoginButtons, setupSettings and setupUpdateViews, and onVisible runs
 * the settings and login binding again. An update goes from the check row to
 * UpdateManager.checkForUpdate, through UpdateCheckCallback to handleUpdateInfo, then to
 * showUpdateDialog and startUpdate with a DownloadProgressCallback that ends in onDownloadComplete
 * or an install. Cache sizes and login changes arrive as EventBus events on the main thread, and
 * the updateCancelled flag plus several ConfigManager keys coordinate the update dialogs with
 * download callbacks that may arrive later.
 */
package com.evrovan.toptennews.main.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.Services.MsgPullService;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.cache.CacheManager;
import com.evrovan.toptennews.click.ItemClickState;
import com.evrovan.toptennews.comment.CommentLoginHelper;
import com.evrovan.toptennews.common.net.download.task.DownloadCallback;
import com.evrovan.toptennews.common.net.download.task.DownloadItem;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.theme.NewsDataListener;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.detail.CommentedNewsActivity;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.login.LoginActivity;
import com.evrovan.toptennews.main.AppUrlBuilder;
import com.evrovan.toptennews.model.FlagHolder;
import com.evrovan.toptennews.model.PositionTime;
import com.evrovan.toptennews.net.download.DownloadManager;
import com.evrovan.toptennews.net.entity.DownloadUrlInfo;
import com.evrovan.toptennews.net.update.UpdateCallbacks;
import com.evrovan.toptennews.passport.DataUsageLabels;
import com.evrovan.toptennews.passport.SogouPassport;
import com.evrovan.toptennews.passport.UserInfo;
import com.evrovan.toptennews.profile.AboutActivity;
import com.evrovan.toptennews.profile.CacheCleanDialog;
import com.evrovan.toptennews.profile.DataUsageSelectDialog;
import com.evrovan.toptennews.profile.FavAndHistoryActivity;
import com.evrovan.toptennews.profile.FontSizeSelectDialog;
import com.evrovan.toptennews.profile.ProfileActivity;
import com.evrovan.toptennews.profile.PushCloseDialog;
import com.evrovan.toptennews.profile.UpdateCheckDialog;
import com.evrovan.toptennews.profile.UpdateDownloadingDialog;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.update.UpdateManager;
import com.evrovan.toptennews.utils.AvatarLoader;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.FileCopyUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.evrovan.toptennews.utils.config.ConfigManager.ConfigKey.Conf_Push_Enable;
import static com.evrovan.toptennews.utils.config.ConfigManager.ConfigKey.Conf_Top_Notify;

/**
 * Registered with ThemeUtils in onInit as a NewsDataListener, and with EventBus for the cache and
 * login events handled at the bottom of the class.
 */
public class ProfileFragment extends LazyFragment implements NewsDataListener {

    private static final String TAG = ProfileActivity.class.getSimpleName();

    /**
     * Working copy of the push setting; the row's click handler re-reads it from ConfigManager
     * before deciding, so it never relies on a stale value.
     */
    private boolean pushEnabled;
    /**
     * Snapshot of the push setting taken each time setupSettings runs.
     */
    private boolean pushEnabledInitial;

    /**
     * Working copy of the top-news setting, re-read from ConfigManager on every click of its row.
     */
    private boolean topEnabled;
    private boolean topEnabledInitial;

    private UpdateDownloadingDialog updateDownloadingDialog;
    private UpdateCheckDialog updateCheckDialog;
    /**
     * Set true by either update dialog's cancel listener, the progress cancel button or
     * cancelUpdate, and reset to false only when a new check starts. handleUpdateInfo and the
     * Wi-Fi branch of onDownloadComplete read it, so a result that arrives after a cancel shows
     * nothing and installs nothing.
     */
    private boolean updateCancelled;

    private TextView updateProgressText;
    private View checkUpdateView;
    private View updateProgressWrapper;
    private PushCloseDialog pushCloseDialog;
    private FontSizeSelectDialog fontSizeDialog;
    private CacheCleanDialog cacheCleanDialog;

    private TextView redCircleText;
    private View cacheCleanView;
    private View jdWrapper;
    private View aboutPageWrapper;
    private TextView cacheSizeText;
    private DataUsageSelectDialog dataUsageDialog;
    private TextView dataUsageModeText;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The layout has to be in place before the view lookups that follow.
        setContentView(R.layout.activity_profile);
        ThemeUtils.applyTheme(baseActivity.getWindow().getDecorView());
        ThemeUtils.register(this);
        // Needed for onEventCache and onEventLogin; it is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);

        dataUsageModeText = (TextView) contentView.findViewById(R.id.data_usage_mode_text);
        // The cloud-config int is used directly as an index into DataUsageLabels.LABELS, so it
        // must stay within that array's bounds; for example, mode 1 shows LABELS[1].
        dataUsageModeText.setText(DataUsageLabels.LABELS[CloudConfig.getInt(ConfigKey.DATA_USAGE_MODE)]);
        contentView.findViewById(R.id.show_my_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user is taken to the commented-news list; otherwise a short
                // toast is shown and nothing opens.
                if (SogouPassport.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(baseActivity, CommentedNewsActivity.class);
                    startActivity(intent);
                    baseActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else {
                    ToastUtils.makeToast(baseActivity, "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // These three setup methods are also called in part by onVisible, so each one reads its
        // state fresh and replaces earlier listeners.
        setupLoginButtons();
        setupSettings();
        setupUpdateViews();
        contentView.findViewById(R.id.favnews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, FavAndHistoryActivity.class);
                // The favorites row passes 10 and the history row passes 11; the receiving
                // activity decides which tab each value selects.
                intent.putExtra("tab_index", 10);
                startActivity(intent);
                baseActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        contentView.findViewById(R.id.read_his).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClickReadHisAndFav();
                Intent intent = new Intent(baseActivity, FavAndHistoryActivity.class);
                intent.putExtra("tab_index", 11);
                startActivity(intent);
                baseActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        contentView.findViewById(R.id.feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback URL gets the app's common query parameters appended before it is
                // loaded in the generic web activity.
                String url = AppUrlBuilder.appendCommonParams(UrlConfig.getUrl(UrlConfig.FEEDBACK));
                Intent intent = new Intent(getContext(), NormalWebActivity.class);
                intent.putExtra(NormalWebActivity.EXTRA_URL, url);
                intent.putExtra(NormalWebActivity.EXTRA_TITLE, "问题反馈及投诉");
                startActivity(intent);
                baseActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        // The header image shows only in light mode, and INVISIBLE keeps its space so the layout
        // does not shift; refreshStatusBar repeats this check when the theme changes.
        contentView.findViewById(R.id.header_image).setVisibility(ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.LIGHT_MODE ? View.VISIBLE : View.INVISIBLE);
        cacheCleanView = contentView.findViewById(R.id.cache_clean);
        jdWrapper = contentView.findViewById(R.id.jd_wrapper);
        aboutPageWrapper = contentView.findViewById(R.id.about_page_wrapper);
        cacheSizeText = (TextView) contentView.findViewById(R.id.cache_size);
        // The clean row starts disabled and is enabled only if the synchronous size read is
        // positive; an onEventCache report with position 0 can enable it later.
        cacheCleanView.setEnabled(false);
        long cacheSize = CacheManager.getCacheSize();
        if (cacheSize > 0) {
            cacheCleanView.setEnabled(true);
            cacheSizeText.setText(FileCopyUtils.formatFileSize(cacheSize));
        }
        cacheCleanView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Ignores taps while the clean dialog is already open. The dialog is shown in its
                // checking state first and the clear runs 500 ms later, and onEventCache ends the
                // dialog when a PositionTime event with a non-zero position arrives.
                if (cacheCleanDialog == null || !cacheCleanDialog.isShowing()) {
                    showCacheCleanDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.clearCache();
                        }
                    }, 500);
                }
            }
        });
        jdWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, NormalWebActivity.class);
                // The target URL comes from cloud config, and updateJdVisibility hides this row
                // when that URL is empty.
                intent.putExtra(NormalWebActivity.EXTRA_URL, CloudConfig.getString(ConfigKey.JD_SHOPPING_URL));
                intent.putExtra(NormalWebActivity.EXTRA_TITLE, "京东特供");
                startActivity(intent);
                baseActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                AnalyticsReporter.reportJdShopping();
            }
        });
        aboutPageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, AboutActivity.class);
                startActivity(intent);
                AnalyticsReporter.reportAboutPage();
            }
        });
            // The visibility of the jdWrapper row is decided once, at init, from the config value
            // at that moment.
            updateJdVisibility();
    }

    @Override
    protected void onInvisible(Bundle savedInstanceState) {

    }

    @Override
    protected void onVisible(Bundle savedInstanceState) {
        // Runs again each time the fragment becomes visible, so a login done in LoginActivity or a
        // setting changed elsewhere shows up; each call re-attaches the row listeners.
        setupSettings();
        setupLoginButtons();
    }

    @Override
    protected void disableLazyInit() {
        lazyEnabled = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before the view goes away so that events do not reach views that no longer
        // exist. The tracked dialogs are dismissed so they do not stay on screen after the view is
        // gone.
        EventBus.getDefault().unregister(this);
        dismissFontSizeDialog();
        dismissPushCloseDialog();
        dismissUpdateCheckDialog();
        dismissCacheCleanDialog();
    }

    private void dismissCacheCleanDialog() {
        if (cacheCleanDialog != null) {
            cacheCleanDialog.dismiss();
        }
    }


    /**
     * Reads the current user from the passport singleton and, when there is none, changes nothing,
     * so the previous binding stays. The avatar source is chosen in order: the icon URL, then the
     * backup URL, and finally an empty string. For example, an empty icon URL and a non-empty
     * backup URL load the backup.
     */
    protected void bindLoggedInUser(View contentView) {
        UserInfo user = SogouPassport.getInstance().getUserInfo();
        if (user != null) {
            View logoutBtn = contentView.findViewById(R.id.logout_btn);
            TextView username = (TextView) contentView.findViewById(R.id.user_name);
            if (user != null) {
                username.setText(user.getUserName());
                SimpleDraweeView userIcon = (SimpleDraweeView) contentView.findViewById(R.id.user_icon);
                // The placeholder is set before loading so the hierarchy has an image to fall back
                // on while the avatar loads.
                userIcon.getHierarchy().setPlaceholderImage(R.drawable.profile_avatar_icon);
                userIcon.setContentDescription("头像");
                if (!TextUtils.isEmpty(user.getIconUrl())) {
                    AvatarLoader.loadAvatar(userIcon, user.getIconUrl());
                } else if (!TextUtils.isEmpty(user.getBackupIconUrl())) {
                    AvatarLoader.loadAvatar(userIcon, user.getBackupIconUrl());
                } else {
                    AvatarLoader.loadAvatar(userIcon, "");
                }
            }
                // The logout button is shown only on this branch, where a user object exists.
                logoutBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One CacheCleanDialog is created lazily and reused; showChecking resets it to the checking
     * state before every show, so each clean starts from the same state even after an earlier
     * onFinish.
     */
    private void showCacheCleanDialog() {
        if (cacheCleanDialog == null || !cacheCleanDialog.isShowing()) {
            if (cacheCleanDialog == null) {
                cacheCleanDialog = new CacheCleanDialog(baseActivity);
            }
            cacheCleanDialog.showChecking();
            cacheCleanDialog.show();
        }
    }

    private void updateJdVisibility() {
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty URL both hide
        // the row.
        if (!TextUtils.isEmpty(CloudConfig.getString(ConfigKey.JD_SHOPPING_URL))) {
            jdWrapper.setVisibility(View.VISIBLE);
        } else {
            jdWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Resets every part of the user header that bindLoggedInUser sets: name text, placeholder,
     * content description and avatar. It also hides logout, so it fully undoes a logged-in
     * binding.
     */
    protected void bindLoggedOutUser(View contentView) {
        View logoutBtn = contentView.findViewById(R.id.logout_btn);
        TextView username = (TextView) contentView.findViewById(R.id.user_name);
        username.setText("登录");
        SimpleDraweeView userIcon = (SimpleDraweeView) contentView.findViewById(R.id.user_icon);
        userIcon.getHierarchy().setPlaceholderImage(R.drawable.profile_sign_in_icon);
        userIcon.setContentDescription("登录");
        AvatarLoader.loadAvatar(userIcon, "");
        logoutBtn.setVisibility(View.GONE);
    }

    /**
     * The branch is chosen by CommentLoginHelper.isLoggedIn, while bindLoggedInUser reads the user
     * from the passport singleton. The logout and avatar listeners are attached on every call,
     * replacing the ones from the previous call.
     */
    protected void setupLoginButtons() {

        View logoutBtn = contentView.findViewById(R.id.logout_btn);

        if (CommentLoginHelper.isLoggedIn()) {
            bindLoggedInUser(contentView);
        } else {
            bindLoggedOutUser(contentView);
        }

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the login state at tap time, because it may have changed since the
                // header was bound. After logging out, the header is rebound at once rather than
                // waiting for a login event.
                if (CommentLoginHelper.isLoggedIn()) {
                    AnalyticsReporter.reportLogAction(AnalyticsReporter.LoginAction.ClickLogout, "");
                    CommentLoginHelper.logout();
                    bindLoggedOutUser(contentView);
                    ToastUtils.makeToast(baseActivity, "退出登录成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        contentView.findViewById(R.id.user_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap on the avatar opens the login screen only when logged out; any
                    // exception thrown while starting it is printed and swallowed, so the tap
                    // simply does nothing.
                    if (!CommentLoginHelper.isLoggedIn()) {
                        AnalyticsReporter.reportLogAction(AnalyticsReporter.LoginAction.ClickLogin, "p");
                        Intent intent = new Intent(baseActivity, LoginActivity.class);
                        startActivity(intent);
                        baseActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new Dialog on each call instead of caching one, after closing the check dialog. The
     * tip line is hidden only when withMobile is true and apkFound is false. For example, the
     * Wi-Fi path passes false and true, so the tip shows; the mobile path with an existing APK
     * file also shows it, and without the file hides it.
     */
    private void showUpdateDialog(final View.OnClickListener okListener, final View.OnClickListener cancelListener, String changeText, boolean withMobile, boolean apkFound) {
        dismissUpdateCheckDialog();

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.update_dialog, null);
        ThemeUtils.applyTheme(view);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Outside touches do not close the dialog, so it ends only through one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        TextView updateTips = (TextView) view.findViewById(R.id.update_tips);
        if (withMobile && !apkFound) {
            updateTips.setVisibility(View.INVISIBLE);
        } else {
            updateTips.setVisibility(View.VISIBLE);
            // Html.fromHtml is used so that part of the tip renders in the red given by the font
            // tag.
            updateTips.setText(Html.fromHtml("提示：安装包<font color='#dd383e'>已下载</font>"));
        }
        ((TextView) view.findViewById(R.id.change_log)).setText(changeText);

        View mobileNetworkTisView = view.findViewById(R.id.mobile_network_notify);
        // The mobile-network notice is shown exactly when the caller says the device is not on
        // Wi-Fi.
        if (withMobile) {
            mobileNetworkTisView.setVisibility(View.VISIBLE);
        } else {
            mobileNetworkTisView.setVisibility(View.GONE);
        }

        // Touch listeners run before the click and store the raw touch point in ItemClickState;
        // returning false lets the click still fire, and the click handlers then report analytics
        // from ItemClickState.
        view.findViewById(R.id.confirm_update).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ItemClickState.setLastItem((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                return false;
            }
        });

        view.findViewById(R.id.close_update).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ItemClickState.setLastItem((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                return false;
            }
        });

        // Confirm cancels the dialog before reporting and calling okListener, while close reports
        // first and then cancels; both call their listener only when it is non-null.
        view.findViewById(R.id.confirm_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                AnalyticsReporter.reportAppUpgradeConfirm(ItemClickState.getLastItemId(), ItemClickState.getLastItemType());
                if (okListener != null) {
                    okListener.onClick(view);
                }
            }
        });
        view.findViewById(R.id.close_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsReporter.reportAppUpgradeClose(ItemClickState.getLastItemId(), ItemClickState.getLastItemType());
                dialog.cancel();
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        AnalyticsReporter.reportAppUpgradeShow();
        dialog.show();
    }

    /**
     * Lets showCloseWarning run side effects specific to one setting, such as stopping a service,
     * when a close is confirmed.
     */
    private interface ToggleCallback {
        void onToggle();
    }

    /**
     * One PushCloseDialog is shared by the top-news and push rows, and its text and listener are
     * replaced on each call so the latest key and checkbox apply. On confirm, the callback runs,
     * the config key is set to false, the switch is unchecked and the dialog is dismissed, in that
     * order; cancel leaves the config unchanged.
     */
    private void showCloseWarning(int warningTextResId, final int checkboxResId, final ConfigManager.ConfigKey configKey, final ToggleCallback callback) {
        if (pushCloseDialog == null) {
            pushCloseDialog = new PushCloseDialog(baseActivity);
        }
        pushCloseDialog.setWarningText(warningTextResId);
        pushCloseDialog.setListener(new PushCloseDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onToggle();
                }
                ConfigManager.getInstance().put(configKey, false);
                ((CompoundButton) contentView.findViewById(checkboxResId)).setChecked(false);
                dismissPushCloseDialog();
            }

            @Override
            public void onCancel() {
                dismissPushCloseDialog();
            }
        });
        pushCloseDialog.show();
    }

    private void dismissPushCloseDialog() {
        if (pushCloseDialog != null) {
            pushCloseDialog.dismiss();
        }
    }

    /**
     * A static nested class that keeps an explicit reference to the fragment. onSuccess passes the
     * info to handleUpdateInfo, and both onComplete and onError end in finishUpdateCheck.
     */
    private static class UpdateCheckCallback implements UpdateCallbacks.UpdateCallback {

        private ProfileFragment owner;

        private UpdateCheckCallback(ProfileFragment owner) {
            this.owner = owner;
        }


        @Override
        public void onSuccess(DownloadUrlInfo info) {
            if (owner != null) {
                owner.handleUpdateInfo(info);
            }
        }

        @Override
        public void onComplete() {
            handleCheckFinished();
        }

        @Override
        public void onError(Throwable e) {
            handleCheckFinished();
        }

        private void handleCheckFinished() {
            owner.finishUpdateCheck();
        }
    }

    @Override
    public void onSystemUiChanged() {

    }

    /**
     * Switches the check dialog to its finished state, then dismisses it 2000 ms later on a
     * main-thread Handler. It expects showUpdateCheckDialog to have created updateCheckDialog
     * already.
     */
    public void finishUpdateCheck() {
        updateCheckDialog.onFinish();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissUpdateCheckDialog();
            }
        }, 2000);
    }

    private void updateDownloadProgress(int progress, int total) {
        // Float division avoids integer truncation to zero. For example, 512 of 2048 gives 0.25 ×
        // 100 = 25, which shows "25%", and a total of 0 shows "0%" without dividing.
        int percent = total == 0 ? 0 : (int) (progress * 1.0f / total * 100);
        if (updateProgressText != null) {
            updateProgressText.setText(percent + "%");
        }
    }

    /**
     * Always dismisses the downloading dialog and records in config that the download finished. On
     * Wi-Fi it stops if the update was cancelled and installs only when the user has already
     * confirmed (Conf_Update_Allowed_Type is true); otherwise the confirm button later sees the
     * finished flag and installs. On mobile it restores the check row, and
     * DownloadProgressCallback installs right after this call.
     */
    private void onDownloadComplete(String path, boolean isWifi, DownloadUrlInfo info) {
        dismissUpdateDownloadingDialog();
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Download_Finished_Type, true);
        if (isWifi) {
            if (updateCancelled) {
                return;
            }
            if (ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Update_Allowed_Type)) {
                CommonUtils.installApk(baseActivity, path);
            }
        } else {
            if (checkUpdateView != null) {
                checkUpdateView.setVisibility(View.VISIBLE);
                updateProgressWrapper.setVisibility(View.INVISIBLE);
            }
        }
        refreshCacheSize();
    }

    private void refreshCacheSize() {
        CacheManager.getCacheSize();
    }

    /**
     * Marks the update cancelled so pending results are ignored, stops the download and closes the
     * downloading dialog; DownloadProgressCallback.onFinished calls it when a download ends
     * without a file.
     */
    public void cancelUpdate() {
        updateCancelled = true;
        UpdateManager.getInstance().cancelDownload();
        dismissUpdateDownloadingDialog();
    }

    /**
     * Carries the network type chosen at start, so one class serves both paths. Progress updates
     * the on-screen percentage only on mobile, where the progress row is shown. Completion goes
     * through onDownloadComplete and, on mobile only, an immediate install.
     */
    private static class DownloadProgressCallback extends DownloadCallback {

        private ProfileFragment owner;
        private boolean isWifi;
        private DownloadUrlInfo info;

        private DownloadProgressCallback(ProfileFragment owner, boolean isWifi, DownloadUrlInfo info) {
            this.owner = owner;
            this.isWifi = isWifi;
            this.info = info;
        }

        @Override
        public void onProgress(String path, int finished, int max) {
            // On Wi-Fi the download runs behind the dialog with no progress row, so progress is
            // not shown.
            if (!isWifi) {
                owner.updateDownloadProgress(finished, max);
            }
        }

        @Override
        public void onDownloaded(String type, String path, String adid) {
            handleDownloaded(type, path, adid);
        }

        @Override
        public void onFinished(String path, boolean downloaded) {
            // A finish without a downloaded file is treated as a cancel, which also sets
            // updateCancelled.
            if (!downloaded) {
                if (owner != null) {
                    owner.cancelUpdate();
                }
            }
        }

        @Override
        public void onError(String url) {
            if (owner != null) {
                owner.dismissUpdateDownloadingDialog();
            }
        }

        private void handleDownloaded(String type, String path, String adid) {
            if (owner != null) {
                owner.onDownloadComplete(path, isWifi, info);
                if (!isWifi) {
                    CommonUtils.installApk(owner.baseActivity, path);
                }
            }
        }
    }

    /**
     * Drops the result if the user cancelled while the check was running. On mobile, it first
     * looks for an existing APK at downloadDir/apkName.apk to set the tip, and the download starts
     * only when the user confirms. On Wi-Fi, both flags are reset and the download starts at once.
     */
    private void handleUpdateInfo(final DownloadUrlInfo info) {
        if (!updateCancelled) {
            final boolean isWifi = NetworkUtils.isWifiConnected(baseActivity.getApplicationContext());
            if (!isWifi) {
                boolean apkFound = CommonUtils.fileExists(DownloadManager.downloadDir + "/" + info.getApkName() + ".apk");
                showUpdateDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissUpdateCheckDialog();
                        // Swaps the check row for the progress row so updateDownloadProgress has a
                        // visible text to update.
                        checkUpdateView.setVisibility(View.INVISIBLE);
                        updateProgressWrapper.setVisibility(View.VISIBLE);
                        // The callback is built with isWifi false here, so progress fills
                        // updateProgressText and the APK is installed as soon as the download
                        // completes.
                        UpdateManager.getInstance().startUpdate(true, info, true, new DownloadProgressCallback(ProfileFragment.this, isWifi, info), DownloadItem.UpgradeSource.UpgradeSelf);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissUpdateCheckDialog();
                    }
                }, info.getChangeLog(), true, apkFound);
            } else {
                // On Wi-Fi the package is downloaded in the background while the dialog is shown
                ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Update_Allowed_Type, false);
                ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Download_Finished_Type, false);
                showUpdateDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the background download has already finished, the APK is installed
                        // from the same path that the mobile branch checks. Otherwise the
                        // downloading dialog is shown and the allowed flag is set, so
                        // onDownloadComplete installs when the download ends.
                        if (ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Download_Finished_Type)) {
                            CommonUtils.installApk(baseActivity, DownloadManager.downloadDir + "/" + info.getApkName() + ".apk");
                        } else {
                            showUpdateDownloadingDialog();
                            ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Update_Allowed_Type, true);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the dialog stops the background download and clears the allowed
                        // flag, so a completion that still arrives does not install.
                        UpdateManager.getInstance().cancelDownload();
                        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Update_Allowed_Type, false);
                    }
                }, info.getChangeLog(), false, true);
                // Starts only after the dialog is up, so the download proceeds while the user
                // reads the change log.
                UpdateManager.getInstance().startUpdate(false, info, false, new DownloadProgressCallback(this, isWifi, info), DownloadItem.UpgradeSource.UpgradeSelf);
            }
        }
    }

    protected void setupUpdateViews() {
        checkUpdateView = contentView.findViewById(R.id.check_update);
        updateProgressWrapper = contentView.findViewById(R.id.update_progress_wrapper);
        updateProgressText = (TextView) contentView.findViewById(R.id.update_progress);
        redCircleText = (TextView) contentView.findViewById(R.id.red_circle_text);
        // The red dot follows a persisted flag, and tapping the check row clears it for good.
        if (ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Update_RedCircle_Type)) {
            redCircleText.setVisibility(View.VISIBLE);
        } else {
            redCircleText.setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.update_cancel).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Cancels an in-progress mobile download and puts the row back to its idle state,
                // resetting the text to 0% for the next attempt.
                updateCancelled = true;
                UpdateManager.getInstance().cancelDownload();
                updateProgressText.setText("0%");
                checkUpdateView.setVisibility(View.VISIBLE);
                updateProgressWrapper.setVisibility(View.INVISIBLE);
            }
        });
        checkUpdateView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                redCircleText.setVisibility(View.GONE);
                ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Update_RedCircle_Type, false);
                // A check runs only with Wi-Fi or mobile data; clearing updateCancelled first lets
                // this new result through handleUpdateInfo.
                if (NetworkUtils.isWifiConnected(baseActivity) || NetworkUtils.isConnectedMobile(baseActivity)) {
                    updateCancelled = false;
                    showUpdateCheckDialog();
                    UpdateManager.getInstance().checkForUpdate(new UpdateCheckCallback(ProfileFragment.this), true, null);
                } else {
                    ToastUtils.makeToast(baseActivity, "暂无网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created once and reused; canceling it marks the update cancelled, so a check result arriving
     * afterwards is dropped by handleUpdateInfo.
     */
    private void showUpdateCheckDialog() {
        if (updateCheckDialog == null) {
            updateCheckDialog = new UpdateCheckDialog(baseActivity);
            updateCheckDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    updateCancelled = true;
                }
            });
        }
        updateCheckDialog.showChecking();
        updateCheckDialog.show();
    }

    /**
     * Canceling this dialog sets updateCancelled, which stops the Wi-Fi branch of
     * onDownloadComplete from installing.
     */
    private void showUpdateDownloadingDialog() {
        if (updateDownloadingDialog == null) {
            updateDownloadingDialog = new UpdateDownloadingDialog(baseActivity);
            updateDownloadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    updateCancelled = true;
                }
            });
        }
        updateDownloadingDialog.showChecking();
        updateDownloadingDialog.show();
    }

    public void dismissUpdateDownloadingDialog() {
        if (updateDownloadingDialog != null) {
            updateDownloadingDialog.dismiss();
        }
    }

    public void dismissUpdateCheckDialog() {
        if (updateCheckDialog != null) {
            updateCheckDialog.dismiss();
        }
    }

    /**
     * Re-reads theme, top-news, push and font state each time it runs and attaches fresh
     * listeners. The night switch's checked state is set before this call's listener is attached.
     */
    protected void setupSettings() {
        boolean isNightMode = ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.NIGHT_MODE;
        final CompoundButton nightModeSwitch = (CompoundButton) contentView.findViewById(R.id.is_night_mode);
        nightModeSwitch.setChecked(isNightMode);
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.NIGHT_MODE);
                } else {
                    ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.LIGHT_MODE);
                }
                AnalyticsReporter.reportSwitchNightMode(ThemeUtils.getThemeMode().ordinal());
            }
        });

        contentView.findViewById(R.id.night_mode_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row toggles the switch through performClick, which changes its state
                // and fires the listener above.
                nightModeSwitch.performClick();
            }
        });

        topEnabledInitial = ConfigManager.getInstance().getBoolean(Conf_Top_Notify);
        topEnabled = topEnabledInitial;
        final CompoundButton topEnableSwitch = (CompoundButton) contentView.findViewById(R.id.is_top_enable);
        topEnableSwitch.setChecked(topEnabledInitial);
        // The switch itself ignores taps, so every change goes through the row. Turning on is
        // immediate, while turning off must pass the showCloseWarning confirmation.
        topEnableSwitch.setClickable(false);

        contentView.findViewById(R.id.topnews_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topEnabled = ConfigManager.getInstance().getBoolean(Conf_Top_Notify);
                if (!topEnabled) {
                    ConfigManager.getInstance().put(Conf_Top_Notify, true);
                    topEnabled = true;
                    topEnableSwitch.setChecked(topEnabled);
                    // Turning on starts MsgPullService with the enable action; the confirmed close
                    // sends the matching disable action.
                    Intent pullService = new Intent(baseActivity, MsgPullService.class);
                    pullService.setAction("com.evrovan.toptenlite.pullservice.topnews.enable");
                    baseActivity.startService(pullService);
                } else {
                    showCloseWarning(R.string.warning_close_top_text, R.id.is_top_enable, Conf_Top_Notify, new ToggleCallback() {
                        @Override
                        public void onToggle() {
                            topEnabled = false;
                            Intent pullService = new Intent(baseActivity, MsgPullService.class);
                            pullService.setAction("com.evrovan.toptenlite.pullservice.topnews.disable");
                            baseActivity.startService(pullService);
                        }
                    });
                }
            }
        });

        pushEnabledInitial = ConfigManager.getInstance().getBoolean(Conf_Push_Enable);
        pushEnabled = pushEnabledInitial;
        final CompoundButton pushSwitch = (CompoundButton) contentView.findViewById(R.id.is_push_enable);
        pushSwitch.setChecked(pushEnabledInitial);
        pushSwitch.setClickable(false);
        contentView.findViewById(R.id.push_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushEnabled = ConfigManager.getInstance().getBoolean(Conf_Push_Enable);
                if (!pushEnabled) {
                    // Unlike top news, enabling push only updates the config and the switch and
                    // starts no service.
                    ConfigManager.getInstance().put(Conf_Push_Enable, true);
                    pushEnabled = true;
                    pushSwitch.setChecked(pushEnabled);
                } else {
                    showCloseWarning(R.string.warning_close_push_text, R.id.is_push_enable, Conf_Push_Enable, new ToggleCallback() {
                        @Override
                        public void onToggle() {
                            pushEnabled = false;
                        }
                    });
                }
            }
        });
        contentView.findViewById(R.id.wifi_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDataUsageDialog();
            }
        });
        ThemeUtils.FontSize fontSize = ThemeUtils.getFontSize();
        View fontModeWrapper = contentView.findViewById(R.id.font_size);
        TextView fontModeText = (TextView) fontModeWrapper.findViewById(R.id.font_mode_text);
        // The label is indexed by the FontSize ordinal, so fontModeNames needs one entry for each
        // enum constant, in declaration order.
        fontModeText.setText(ThemeUtils.fontModeNames[fontSize.ordinal()]);
        fontModeWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontSizeDialog();
            }
        });
    }

    /**
     * Created once; selectCurrentMode runs before every show so the dialog opens on the saved
     * mode, and the dismiss listener refreshes the row label from the same config key used in
     * onInit.
     */
    private void showDataUsageDialog() {
        if (dataUsageDialog == null) {
            dataUsageDialog = new DataUsageSelectDialog(baseActivity);
            dataUsageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg) {
                    dataUsageModeText.setText(DataUsageLabels.LABELS[CloudConfig.getInt(ConfigKey.DATA_USAGE_MODE)]);
                }
            });
        }
        dataUsageDialog.selectCurrentMode();
        dataUsageDialog.show();
    }

    /**
     * Same pattern as the data-usage dialog: the current size is preselected before each show, and
     * the label is re-read from ThemeUtils on dismiss.
     */
    private void showFontSizeDialog() {
        if (fontSizeDialog == null) {
            fontSizeDialog = new FontSizeSelectDialog(baseActivity);
            fontSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((TextView) contentView.findViewById(R.id.font_mode_text)).setText(ThemeUtils.fontModeNames[ThemeUtils.getFontSize().ordinal()]);
                }
            });
        }
        fontSizeDialog.selectCurrentSize();
        fontSizeDialog.show();
    }

    private void dismissFontSizeDialog() {
        if (fontSizeDialog != null) {
            fontSizeDialog.dismiss();
        }
    }

    @Override
    public void refreshStatusBar() {
        baseActivity.refreshStatusBar();
        ThemeUtils.applyStatusBarTheme(baseActivity);
        // Repeats the light-mode check from onInit so the header image follows a theme switch.
        contentView.findViewById(R.id.header_image).setVisibility(ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.LIGHT_MODE ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Acts only while the dialog is showing; it switches the dialog to its finished state and
     * dismisses it 500 ms later.
     */
    private void finishCacheCleanDialog() {
        if (cacheCleanDialog != null && cacheCleanDialog.isShowing()) {
            cacheCleanDialog.onFinish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissCacheCleanDialog();
                }
            }, 500);
        }
    }

    /**
     * PositionTime doubles as a cache report: position 0 is a size reading, which enables the
     * clean row, and any other value means a clean finished, which ends the dialog. Both cases
     * format timeMillis as a file size; for example, position 0 with timeMillis 1048576 enables
     * the row and shows that size formatted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCache(PositionTime cacheEvent) {
        if (cacheEvent.position == 0) {
            cacheCleanView.setEnabled(true);
            cacheSizeText.setText(FileCopyUtils.formatFileSize(cacheEvent.timeMillis));
        } else {
            cacheSizeText.setText(FileCopyUtils.formatFileSize(cacheEvent.timeMillis));
            finishCacheCleanDialog();
        }
    }

    /**
     * The event's flag picks the binding directly; true still ends in no change if the passport
     * has no user object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(FlagHolder holder) {
        boolean isLogin = holder.flag;
        if (isLogin) {
            bindLoggedInUser(contentView);
        } else {
            bindLoggedOutUser(contentView);
        }
    }
}
