package com.evrovan.toptennews.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.defake.ParamProvider;
import com.evrovan.toptennews.utils.prefs.Prefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device, app and view helpers shared across the app. The application context is handed in by
 * setContext/init at start-up; the stores in utils.config and utils.prefs read it from here.
 */
public class CommonUtils {
    private static final String KEY_UUID = "common_uuid";
    private static final Random random = new Random();
    private static Context appContext;
    private static final List<ParamProvider> paramProviders = new CopyOnWriteArrayList<ParamProvider>();

    public static synchronized void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized Context getContext() {
        return appContext;
    }

    /** Sets the context and makes sure the install's uuid exists before the first request. */
    public static void init(Context context) {
        setContext(context);
        getUuid(context);
    }

    // ---- ids ----

    /** A fresh random id on every call (one per request or fetch). */
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The install's id: made on first use and kept for the life of the install. */
    public static String getUuid(Context context) {
        String uuid = Prefs.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = getUuid();
            Prefs.setString(KEY_UUID, uuid);
        }
        return uuid;
    }

    /** Hardware id: md5 of the Android id, the serial and the model, stable on one device. */
    public static String getHid(Context context) {
        return md5(getAndroidId(context) + "|" + getSerialNumber() + "|" + Build.MODEL);
    }

    public static String getUserId(Context context) {
        return getHid(context);
    }

    /** The id's tail that server-side filters match against (see PullMessageHandler). */
    public static String getSuffix(Context context) {
        return getHid(context);
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAid(Context context) {
        return getAndroidId(context);
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** A new random id for one reading session. */
    public static String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    /** A new id for one log record: time in ms plus a random part. */
    public static String generateLogId() {
        return System.currentTimeMillis() + "" + (random.nextInt(900000) + 100000);
    }

    /** Random per-request value ("r"). */
    public static String getRValue() {
        return String.valueOf(Math.abs(random.nextLong()));
    }

    /** Screen size as "width*height" ("r1"). */
    public static String getR1Value() {
        Context context = getContext();
        return context == null ? "" : getScreenWidth(context) + "*" + getScreenHeight(context);
    }

    public static String getParamR() {
        return getRValue();
    }

    public static String getParamR1() {
        return getR1Value();
    }

    /** The session cookie value sent with list selections: the install's uuid. */
    public static String getCookie() {
        return getUuid(getContext());
    }

    public static String getClientIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    // ---- app ----

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /** The app's version code as text. */
    @SuppressWarnings("deprecation")
    public static String getBuildId() {
        Context context = getContext();
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** Distribution channel from the manifest meta-data "channel"; "lite" when none is set. */
    public static String getChannel() {
        Context context = getContext();
        Bundle meta = context == null ? null : getMetaData(context);
        Object channel = meta == null ? null : meta.get("channel");
        return channel == null ? "lite" : channel.toString();
    }

    /** Push topic that every install of this version subscribes to. */
    public static String getPushTopic() {
        Context context = getContext();
        return "version_" + (context == null ? "" : getVersionName(context));
    }

    /** Manifest meta-data entries whose names start with prefix, as text. */
    public static Map<String, String> getEntriesWithPrefix(Context context, String prefix) {
        Map<String, String> entries = new HashMap<String, String>();
        Bundle meta = getMetaData(context);
        if (meta != null) {
            for (String key : meta.keySet()) {
                Object value = meta.get(key);
                if (key.startsWith(prefix) && value != null) {
                    entries.put(key, value.toString());
                }
            }
        }
        return entries;
    }

    /** Registers a source of parameters that appendCommonParams adds to every request. */
    public static void addParamProvider(ParamProvider provider) {
        paramProviders.add(provider);
    }

    /** Adds the registered providers' parameters (location, uuid, ...) that params does not hold yet. */
    public static void appendCommonParams(Context context, Map<String, ? super String> params) {
        for (ParamProvider provider : paramProviders) {
            for (Pair<String, String> pair : provider.getRequestParams()) {
                if (!params.containsKey(pair.first)) {
                    params.put(pair.first, pair.second);
                }
            }
        }
    }

    /** Name of the process pid; the own process's name comes from the framework where it can. */
    public static String getProcessName(int pid) {
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String name = reader.readLine();
            if (name != null) {
                name = name.trim();
                int end = name.indexOf('\0');
                return end >= 0 ? name.substring(0, end) : name;
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    public static boolean isForeground() {
        return ActivityMonitor.getInstance().isForeground();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Hands the apk at path to the system installer. */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    // ---- launch and screen ----

    /** Opens the app at its launcher activity (the top-news notification's start button). */
    public static void openTopNews(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Collapses the notification shade after an action from the top-news notification. */
    @SuppressWarnings("deprecation")
    public static void refreshNewsStatus(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (SecurityException e) {
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /**
     * True while the user is on the screen: a window message then waits for the screen to go
     * off (see MsgPullService) and is shown when the user comes back.
     */
    public static boolean canShowPopup(Context context) {
        return isScreenOn(context);
    }

    /** Shows the activity over the lock screen and turns the screen on. */
    @SuppressWarnings("deprecation")
    public static void unlockScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /** The launch trampoline has no title bar. */
    public static void beforeCreate(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The launch trampoline hands over without a transition animation. */
    public static void afterCreate(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    /** Records this launch's time; the message pull sends it as the latest open time. */
    public static void prepareLaunch(Context context) {
        ConfigManager.getInstance().setLong(ConfigManager.ConfigKey.Conf_Latest_Open_Timestamp,
                System.currentTimeMillis());
    }

    /** Title and text colours of the system's notification style. */
    public static int[] getTopNewsColors(Context context) {
        int[] colors = new int[] {Color.BLACK, Color.DKGRAY};
        int[] styles = new int[] {android.R.style.TextAppearance_Material_Notification_Title,
                android.R.style.TextAppearance_Material_Notification};
        for (int i = 0; i < styles.length; i++) {
            TypedArray a = context.obtainStyledAttributes(styles[i], new int[] {android.R.attr.textColor});
            colors[i] = a.getColor(0, colors[i]);
            a.recycle();
        }
        return colors;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /** The activity a view lives in, or null. */
    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Jumps the list to position; a negative position means the top. */
    public static void scrollListView(AbsListView listView, int position) {
        listView.setSelection(position < 0 ? 0 : position);
    }

    // ---- images ----

    /** Loads the image into the image loader's caches (fails with IllegalStateException before init). */
    public static void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    /** The image loader's disk-cache file for url, or null. */
    public static File getCachedImageFile(String url) {
        if (!ImageLoader.getInstance().isInited() || ImageLoader.getInstance().getDiskCache() == null) {
            return null;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file != null && file.exists() ? file : null;
    }

    // ---- text ----

    /** The numeric id in a news url's path, e.g. ".../group/6412/" gives "6412"; "" if none. */
    public static String getSourceId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String[] parts = Uri.parse(url).getPath() == null ? new String[0] : Uri.parse(url).getPath().split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (parts[i].matches("[a-zA-Z]?\\d+")) {
                return parts[i].replaceAll("\\D", "");
            }
        }
        return "";
    }

    /** Query parameters of url; an empty map when there are none. */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** "刚刚" under a minute, then minutes, hours, "昨天", else the date. */
    public static String formatTime(long timeMillis) {
        long diff = System.currentTimeMillis() - timeMillis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 3600 * 1000L) {
            return diff / 60000 + "分钟前";
        } else if (diff < 24 * 3600 * 1000L) {
            return diff / 3600000 + "小时前";
        } else if (diff < 48 * 3600 * 1000L) {
            return "昨天";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }

    /** A duration in ms as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long durationMillis) {
        long seconds = Math.max(0, durationMillis / 1000);
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    // ---- digests ----

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            return md5(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String sign(String text) {
        return md5(text);
    }

    public static String getHashKey(String text) {
        return md5(text);
    }

    /** md5 of the file's bytes as hex, or "" when it cannot be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // ---- references ----

    /** True for a non-static nested, local or anonymous class, which holds its outer object. */
    public static boolean isInnerClass(Class<?> clazz) {
        return (clazz.isMemberClass() || clazz.isLocalClass() || clazz.isAnonymousClass())
                && !Modifier.isStatic(clazz.getModifiers());
    }

    public static <T> T getReferent(WeakReference<T> ref) {
        return ref == null ? null : ref.get();
    }
}
