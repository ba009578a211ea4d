/*
 * An Application subclass that sets up the app and keeps app-wide static state. Its
 * onMultiDexReady override stores the package name, process name, instance and static context. It
 * then registers push in every process and runs the remaining SDK setup only in the main process.
 * The static fields hold the session token, debug flag, mode, start time, push and welcome flags,
 * category labels and valueP. Callers read these through static accessors; only the context and
 * token accessors synchronize.
 */
package com.evrovan.toptennews.main;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import cn.shuzilm.core.Main;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evrovan.plus.SogouPlus;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.appinfo.AppInfo;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.network.client.HttpClientManager;
import com.evrovan.toptennews.common.network.config.NetworkConfigManager;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.media.MediaReceiver;
import com.evrovan.toptennews.net.imagedownloader.ProxyImageDownloaderForImageLoader;
import com.evrovan.toptennews.net.toutiaobase.NetworkInterceptorProvider;
import com.evrovan.toptennews.newslist.NewsListManager;
import com.evrovan.toptennews.push.UmengClickActionHandler;
import com.evrovan.toptennews.push.UmengCustomMessageHandler;
import com.evrovan.toptennews.receivers.ServiceGuard;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.tracker.ActivityTracker;
import com.evrovan.toptennews.tracker.CommentTracker;
import com.evrovan.toptennews.utils.ActivityMonitor;
import com.evrovan.toptennews.utils.AppInitHelper;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.StartupUtils;
import com.evrovan.toptennews.utils.SystemUtils;
import com.evrovan.toptennews.utils.ThemeSettings;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.welcome.ad.LeadingScreenTrigger;
import com.sohuvideo.api.SohuPlayerSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SeNewsApplication extends SogouMultiDexApplication {

    private static String token = "";
    private static boolean debugMode = false;
    private static boolean readyFlag = true;

    private static SeNewsApplication instance;
    private static Context mContext;
    private static String processName;
    private static String PACKAGE_NAME;
    private static int mode;
    /**
     * Stays 0 until recordStartTime runs, which only initSdks does, so outside the main process
     * getStartTime returns 0.
     */
    private static long startTime = 0;
    private static boolean fromPush = false;
    private static boolean skipWelcome = false;

    public static SeNewsApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class, like getContext, so a context set on one thread is seen by
     * readers on another.
     */
    public static synchronized void setContext(Context context) {
        mContext = context;
    }

    public static void setSkipWelcome(boolean skip) {
        skipWelcome = skip;
    }

    public static boolean isSkipWelcome() {
        return skipWelcome;
    }

    public static void setMode(int mode) {
        SeNewsApplication.mode = mode;
    }

    public static int getMode2() {
        return mode;
    }

    public static void setFromPush(boolean from) {
        fromPush = from;
    }

    public static boolean isFromPush() {
        return fromPush;
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Stores the current time in epoch milliseconds.
     */
    public static void recordStartTime() {
        Date date = new Date();
        startTime = date.getTime();
    }

    public static String getProcessName() {
        return processName;
    }

    public static String getPkgName() {
        return PACKAGE_NAME;
    }

    public synchronized static Context getContext() {
        return mContext;
    }

    public static void setToken(String newToken, String newSecret) {
        synchronized (token) {
            token = newToken;
        }
    }

    public static String getToken() {
        synchronized (token) {
            return token;
        }
    }

    public static void setDebugMode(boolean isDebug) {
        SeNewsApplication.debugMode = isDebug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * saveCategoryState sets both fields, while recordCategory sets only localLabel. After
     * saveCategoryState("A", 0) and then recordCategory("B", 5), currentCategory is "A" and
     * localLabel is "B".
     */
    private static String currentCategory = "";
    private static String localLabel = "";

    /**
     * The home screen's selected category; news read from there is labelled with it.
     */
    public static void saveCategoryState(String category, int index) {
        currentCategory = category;
        localLabel = category;
    }

    public static String getCurrentCategory() {
        return currentCategory;
    }

    /**
     * A category page opened on its own: news read there is labelled with that category.
     */
    public static void recordCategory(String category, int categoryId) {
        localLabel = category;
    }

    public static String getLocalLabel() {
        return localLabel;
    }

    private static int valueP = 0;

    public static void setValueP(int valueP) {
        SeNewsApplication.valueP = valueP;
    }

    /**
     * Returns -1 whenever NetworkUtils.isDisabled reports true for the static context; otherwise
     * returns the stored value, 0 by default.
     */
    public static int getValueP() {
        return NetworkUtils.isDisabled(getContext()) ? -1 : valueP;
    }

    @Override
    protected void onMultiDexReady() {
        // The names, instance and static context are set before initPush and initSdks, because the
        // SDK setup reads getContext().
        PACKAGE_NAME = getPackageName();
        processName = CommonUtils.getProcessName(Process.myPid());
        instance = this;

        CommonUtils.setContext(getApplicationContext());
        setContext(getApplicationContext());

        // Push is registered in every process; the heavier setup runs only in the main one.
        initPush();
        if (isMainProcess(processName)) {
            initSdks();
        }
    }

    private boolean isMainProcess(String processName) {
        // An empty or null process name counts as the main process, so a failed name lookup still
        // gets the full setup.
        return TextUtils.isEmpty(processName) || processName.equals(getPackageName());
    }

    private void initSdks() {
        SeNewsApplication.recordStartTime();
        ActivityMonitor.getInstance().addListener(AppInitHelper.getInstance());
        ActivityMonitor.getInstance().addListener(LeadingScreenTrigger.getInstance());

        // Both managers receive the static context assigned in onMultiDexReady.
        HttpClientManager.getInstance().init(SeNewsApplication.getContext());
        NetworkConfigManager.getInstance().init(SeNewsApplication.getContext());
        CommonUtils.init(this);

        AnalyticsReporter.reportPhoneMacAddress();

        initSecurity();
        initCrashReport();
        initFresco();
        initImageLoader();
        initSkin();

        CommentTracker.getInstance().init(this);
        ServiceGuard.register(this);
        SogouPlus.setAppId("YOUR_SOGOU_PLUS_APP_ID");
        SogouPlus.setChannel("lite");
        AppInfo.init(getApplicationContext());
        StartupUtils.init();

        MediaReceiver.createInstance();
        CloudConfig.init();
        ActivityTracker.init(getApplicationContext());
        // NewsListManager.onResume is also called here, at startup.
        NewsListManager.getInstance().onResume();

        SohuPlayerSDK.init(getApplicationContext());
    }

    /**
     * ThemeUtils.init runs before the mode and font size are applied. The stored indices must be
     * within the enums' ranges, or values()[...] throws ArrayIndexOutOfBoundsException.
     */
    private void initSkin() {
        ThemeUtils.init();
        // Sets the default font asset for views; the fontPath attribute lets a layout pick a
        // different font.
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/lthj.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build());
        ThemeUtils.setThemeMode(ThemeUtils.ThemeMode.values()[ThemeSettings.getInstance().getMode()]);
        ThemeUtils.setFontSize(ThemeUtils.FontSize.values()[ThemeSettings.getInstance().getFontSizeIndex()]);
    }

    /**
     * Three loader threads are used. LIFO order means the most recently requested image loads
     * first, and only one size of each image is kept in memory. With a 256 MiB heap, the memory
     * cache would get 32 MiB.
     */
    private void initImageLoader() {
        // The memory cache takes an eighth of the app's heap; the disk cache 1024 * 1024 * 1024
        // = 1073741824 bytes (1 GiB). 81920 is passed twice to memoryCacheExtraOptions().
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheExtraOptions(81920, 81920).memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(1024 * 1024 * 1024)
                .imageDownloader(new ProxyImageDownloaderForImageLoader(getContext()))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Any Throwable from this setup is printed and startup carries on.
     */
    private void initFresco() {
        try {
            // The disk cache lives under the cache directory in "v1". It holds 104857600 bytes
            // (100 MiB) normally, 10485760 bytes (10 MiB) on low disk space and 5242880 bytes (5
            // MiB) on very low disk space.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig
                    .newBuilder(this)
                    .setBaseDirectoryPath(getCacheDir())
                    .setBaseDirectoryName("v1")
                    .setMaxCacheSize(104857600L)
                    .setMaxCacheSizeOnLowDiskSpace(10485760L)
                    .setMaxCacheSizeOnVeryLowDiskSpace(5242880L)
                    .setVersion(1)
                    .build();

            OkHttpClient okHttpClient = new OkHttpClient();
            // newBuilder().build() returns a new client carrying the interceptor; the first client
            // is only used as a template.
            okHttpClient = okHttpClient.newBuilder().addNetworkInterceptor(NetworkInterceptorProvider.getInterceptor()).build();

            ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this.getApplicationContext(), okHttpClient)
                    .setMainDiskCacheConfig(diskCacheConfig)
                    // Java decoding and memory: the pipeline needs none of Fresco's native libraries.
                    .experiment().setNativeCodeDisabled(true)
                    .build();

            Fresco.initialize(
                    getApplicationContext(),
                    config);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void initSecurity() {
        Main.init(getApplicationContext(),
                "YOUR_SHUZILM_APP_KEY");
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, new CrashReport.UserStrategy(this));
        // The user id is attached once crash reporting has been set up.
        CrashReport.setUserId(CommonUtils.getUserId(getApplicationContext()));
    }

    private void initPush() {
        try {
            // On MIUI push registers with MiPush, elsewhere with Umeng. Any Throwable from the push
            // SDK is caught and printed.
            if (!SystemUtils.isMIUI()) {
                PushAgent mPushAgent = PushAgent.getInstance(this);
                mPushAgent.setMessageHandler(new UmengCustomMessageHandler());
                mPushAgent.setNotificationClickHandler(new UmengClickActionHandler());
                mPushAgent.register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {
                        // The device token is saved to config under Conf_Push_UMeng_Id and
                        // reported before it is logged.
                        ConfigManager.getInstance().setString(
                                ConfigManager.ConfigKey.Conf_Push_UMeng_Id, deviceToken);
                        AnalyticsReporter.reportPushToken(deviceToken);
                        Logger2.d("MyToken", deviceToken);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        // Registration failure only logs both strings joined together.
                        Logger2.d("MyToken", s + s1);
                    }
                });
            } else {
                MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
