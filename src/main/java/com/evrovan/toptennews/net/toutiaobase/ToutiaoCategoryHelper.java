/*
 * Static helpers with no state of their own. The device getters read Build, the display metrics,
 * the network state and the package list. buildCommonParams joins their values with the ids stored
 * in ToutiaoCache into the query that the share, info, related and log requests append after "?".
 * The register request uses the same getters to fill its JSON header. The channel checks delegate
 * to ChannelManager.
 */
package com.evrovan.toptennews.net.toutiaobase;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evrovan.toptennews.base.datasource.DataSourceType;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;

/**
 * Device and app fields that every Toutiao request carries, and which channels the feed serves.
 */
public class ToutiaoCategoryHelper {
    /**
     * This caps the recent_apps array so the query stays short however many apps are installed.
     */
    private static final int MAX_RECENT_APPS = 10;

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOpenUdid(Context context) {
        return CommonUtils.getAndroidId(context);
    }

    /** e.g. "1080*1920". */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Display metrics follow the current orientation, so a rotated screen reports "1920*1080"
        // instead.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** "wifi", or the mobile network's type, e.g. "4g". */
    public static String getNetworkType(Context context) {
        if (NetworkUtils.isWifi(context)) {
            return "wifi";
        }
        // Any network that is not wifi is named by the lowercased text of NetworkUtils' type,
        // whatever that type prints.
        return NetworkUtils.getNetType(context).toString().toLowerCase();
    }

    public static String getAccessType() {
        return getNetworkType(SeNewsApplication.getContext());
    }

    /** Up to ten installed user apps, as a JSON array of package names. */
    public static String getRecentApps(Context context) {
        JSONArray apps = new JSONArray();
        // The package manager returns packages in its own order, not by use. The result is the
        // first ten user apps in that order, not the most recently used.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // The count is checked before the next add, so the array never holds more than
            // MAX_RECENT_APPS names.
            if (apps.length() >= MAX_RECENT_APPS) {
                break;
            }
            // Packages without ApplicationInfo are skipped. Anything flagged FLAG_SYSTEM is left
            // out, and that includes system apps that were updated.
            if (info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.put(info.packageName);
            }
        }
        return apps.toString();
    }

    /**
     * The common query "iid=..&device_id=..&...&" (each pair ends with "&"), or "" while the ids
     * are not known yet; withRecentApps adds recent_apps.
     */
    public static String buildCommonParams(Context context, boolean withRecentApps) {
        // Both ids read as 0 until the register reply has been stored. If either is still 0 the
        // whole query is "", and callers go on without device fields.
        long iid = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Install_ID);
        long did = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Device_ID);
        if (iid == 0 || did == 0) {
            return "";
        }
        // The pairs are always written in this order. Each value is URL-encoded, so a device_type
        // of "Pixel 3" is sent as "Pixel+3". The "*" in the resolution stays unencoded.
        StringBuilder sb = new StringBuilder();
        append(sb, "iid", iid);
        append(sb, "device_id", did);
        append(sb, "ac", getNetworkType(context));
        append(sb, "channel", "app_download");
        append(sb, "aid", "13");
        append(sb, "app_name", "news_article");
        append(sb, "version_code", "532");
        append(sb, "version_name", "5.3.2");
        append(sb, "device_platform", "android");
        append(sb, "ssmix", "a");
        append(sb, "device_type", getDeviceType());
        append(sb, "device_brand", getDeviceBrand());
        append(sb, "os_api", getOsApi());
        append(sb, "os_version", getOSVersion());
        append(sb, "openudid", getOpenUdid(context));
        append(sb, "manifest_version_code", "532");
        append(sb, "resolution", getResolution(context));
        append(sb, "dpi", getDpi(context));
        append(sb, "update_version_code", "5320");
        if (withRecentApps) {
            // The JSON array is encoded as well, so its brackets and quotes are sent
            // percent-escaped.
            append(sb, "recent_apps", getRecentApps(context));
        }
        // The result keeps its trailing "&". The share, info and related requests append it as is,
        // while LogRequest strips the last character.
        return sb.toString();
    }

    /**
     * A null value is written as the text "null". UTF-8 is a charset every Java runtime must
     * support, so the raw-value fallback does not run in practice.
     */
    private static void append(StringBuilder sb, String key, Object value) {
        try {
            sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append('&');
        } catch (UnsupportedEncodingException e) {
            sb.append(key).append('=').append(value).append('&');
        }
    }

    /** Whether the channel's list comes from the Toutiao feed under the configured data source. */
    public static boolean isToutiaoCategory(String name) {
        // This returns false for a null or unmapped name, and for any name while the configured
        // data source does not use the feed.
        return ChannelManager.getInstance().isCategoryEnabled(name);
    }

    /** A Toutiao channel skips the app's own prefetch; its loader fetches it. */
    public static boolean isSkipped(String name) {
        return isToutiaoCategory(name);
    }
}
