/*
 * Holds each cloud-controlled setting as a CloudConfigItem in a fixed array and gives typed access
 * to it by ConfigKey. Every public method turns the key's ordinal into an array position,
 * validates it with checkIndex, then works on that item. init pulls persisted values into memory.
 * loadFrom copies one key from a server JSON object, falling back to the default when the key is
 * absent or unreadable. The typed getters throw rather than convert when the held value has
 * another class, so anything stored must match the item's declared type.
 */
package com.evrovan.toptennews.cloudconfig;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfig {
    /**
     * Shared by every item in the table below except PreloadNeighbours and DataSource. Those two
     * get a null store, so they are only ever held in memory and never loaded or persisted. The
     * table must list one item per ConfigKey in the enum's declaration order, because lookups
     * index it by ordinal rather than by the key given to each item. Each default must box to
     * exactly its declared class: 6 * 3600L is a Long of 21600, whereas 6 * 3600 would box to
     * Integer and the item constructor would throw.
     */
    private static final CloudConfigStoreBridge bridge = new CloudConfigStoreBridge();

    // NOTE: keep this in order to access by index.
    private static CloudConfigItem[] items = new CloudConfigItem[]{
            new CloudConfigItem(ConfigKey.GROUP_NAME, bridge, "video_policy_name", "",
                    String.class, "groupName"),
            new CloudConfigItem(ConfigKey.REFRESH_BTN, bridge, "show_refresh_btn", false,
                    Boolean.class, "refreshbtn"),
            new CloudConfigItem(ConfigKey.REACTIVIE_INTERVAL, bridge, "reactive_interval", 6 * 3600L,
                    Long.class, "reactive_interval"),
            new CloudConfigItem(ConfigKey.HEART_BEAT_PB, bridge, "heartbeat", false,
                    Boolean.class, "heartbeat"),
            new CloudConfigItem(ConfigKey.HEART_BEAT_INTERVAL, bridge, "heartbeat_interval", 30,
                    Integer.class, "heartbeatinterval"),
            new CloudConfigItem(ConfigKey.TT_COMMERCIAL, bridge, "show_toutiao_commercial", false,
                    Boolean.class, "ttcommercial"),
            new CloudConfigItem(ConfigKey.UPDATE_POS_TYPE, bridge, "update_pos_type", 0,
                    Integer.class, "updatepostype"),
            new CloudConfigItem(ConfigKey.LAB_RES, bridge, "exp_magic", -1,
                    Integer.class, "res"),

            new CloudConfigItem(ConfigKey.AUTO_PLAY, bridge, "video_autoplay", false,
                    Boolean.class, "autoPlay"),
            new CloudConfigItem(ConfigKey.PLAY_GROUP, bridge, "video_policy", -1,
                    Integer.class, "playGroup"),
            new CloudConfigItem(ConfigKey.PLAY_IN_DETAIL, bridge, "not_play_in_recommend_list", true,
                    Boolean.class, "playInDetail"),
            new CloudConfigItem(ConfigKey.RelativeNewNoPic, bridge, "relative_new_nopic", true,
                    Boolean.class, "relativenewnopic"),
            new CloudConfigItem(ConfigKey.TopNotificationType, bridge, "top_notification_type", 0,
                    Integer.class, "topnotitype"),
            new CloudConfigItem(ConfigKey.ShowVideoTip, bridge, "show_video_tip", false,
                    Boolean.class, "showvideotip"),
            new CloudConfigItem(ConfigKey.VideoTipInterval, bridge, "video_tip_interval", 3600,
                    Integer.class, "videotipinterval"),
            new CloudConfigItem(ConfigKey.NotificationCheckInterval, bridge, "check_notification_interval", 432000,
                    Integer.class, "notitipinterval"),

            new CloudConfigItem(ConfigKey.SHOW_VIDEO_SOURCE, bridge, "show_video_source", true,
                    Boolean.class, "showVideoSource"),

            new CloudConfigItem(ConfigKey.PreloadNeighbours, null, "PreloadNeighbours", false,
                    Boolean.class, "prefNei"),

            new CloudConfigItem(ConfigKey.DataSource, null, "DataSource", 0,
                    Integer.class, "dataSource"),

            new CloudConfigItem(ConfigKey.DATA_USAGE_MODE, bridge, "data_usage_mode", 2,
                    Integer.class, "dataUsageMode"),

            new CloudConfigItem(ConfigKey.REFRESH_TIP_DURATION, bridge, "refresh_tip_duration", 1200,
                    Integer.class, "refreshTipDuration"),
            new CloudConfigItem(ConfigKey.REFRESH_NEWS_LIST_INTERVAL, bridge, "refresh_news_list_interval", 21600,
                    Integer.class, "refreshNewsListInterval"),

            new CloudConfigItem(ConfigKey.USE_IJKPLAYER, bridge, "ijkplayer", true,
                    Boolean.class, "ijkplayer"),

            new CloudConfigItem(ConfigKey.TOPBAR_BG_URL, bridge, "topbar_image", "",
                    String.class, "topbarimage"),

            new CloudConfigItem(ConfigKey.JD_SHOPPING_URL, bridge, "jd_shopping_url", "",
                    String.class, "jdShoppingUrl"),

            new CloudConfigItem(ConfigKey.MONITOR_AD_TIME, bridge, "monitor_ad_time", 1800,
                    Integer.class, "monitorAdTime"),

            new CloudConfigItem(ConfigKey.TT_DATA_COMMENTABLE, bridge, "tt_data_commentable", true,
                    Boolean.class, "ttDataCommentable"),

            new CloudConfigItem(ConfigKey.OPEN_SCREEN_AD_INTERVAL_TIME, bridge, "open_screen_ad_interval_time", 120,
                    Integer.class, "openScreenAdIntervalTime"),
            new CloudConfigItem(ConfigKey.COMMENT_CLAD_ID, bridge, "comment_clab_id", "",
                    String.class, "commentClabId"),
            new CloudConfigItem(ConfigKey.GET_NEWS_LIST_INTERVAL_TIME, bridge, "get_news_list_interval_time", 300L,
                    Long.class, "getNewsListIntervalTime"),
            new CloudConfigItem(ConfigKey.SHOW_FONT_SIZE_DIALOG, bridge, "show_font_size_dlg", true,
                    Boolean.class, "showFontSizeDlg"),
    };

    /**
     * Replaces each persisted item's default with its stored value, or keeps the default when
     * nothing is stored; items with a null store are unchanged. Until this runs, getters return
     * the hard-coded defaults.
     */
    public static void init() {
        for (int i = 0; i < items.length; ++i) {
            CloudConfigItem item = items[i];
            if (item != null) {
                item.load();
            }
        }
    }

    /**
     * Fails fast when a ConfigKey has no table entry or its slot is empty. For example, appending
     * a 32nd constant to the enum without adding an item gives ordinal 31, which equals the length
     * 31 and throws here.
     */
    private static void checkIndex(int index) {
        if (index < 0 || index >= items.length) {
            throw new RuntimeException("Cloud Config index invalid");
        }

        if (items[index] == null) {
            throw new RuntimeException("Cloud Config value invalid");
        }
    }

    /**
     * Stores the value as given and persists it for items with a store. Nothing checks it against
     * the declared type, so putting an Integer under a Boolean key makes every later getBoolean
     * for that key throw.
     */
    public static <T> void put(ConfigKey key, T value) {
        int index = key.ordinal();
        checkIndex(index);
        items[index].setValue(value);
    }

    private static Object getRaw(ConfigKey key) {
        int index = key.ordinal();
        checkIndex(index);
        return items[index].getValue();
    }

    /**
     * Restores the default in memory and, for persisted items, overwrites the stored value with it
     * as well.
     */
    public static void reset(ConfigKey key) {
        int index = key.ordinal();
        checkIndex(index);
        items[index].reset();
    }

    public static void loadFrom(JSONObject obj, ConfigKey key) {
        int index = key.ordinal();
        checkIndex(index);
        CloudConfigItem item = items[index];

        String k = item.jsonKey;
        Class type = item.valueType;

        // A null object or an item without a JSON key leaves the current value untouched, unlike a
        // missing key, which leads to a reset.
        if (obj == null || TextUtils.isEmpty(k)) return;

        boolean reset = false;
        Object value = null;
        try {
            if (obj.has(k)) {
                if (type == Boolean.class) {
                    value = obj.getBoolean(k);
                } else if (type == Integer.class) {
                    value = obj.getInt(k);
                } else if (type == Long.class) {
                    value = obj.getLong(k);
                } else if (type == String.class) {
                    value = obj.getString(k);
                }

                // value stays null only when valueType is none of the four handled classes, and
                // that case resets too.
                if (value == null) {
                    reset = true;
                }
            } else {
                // If the server stops sending a key, the item returns to its default and that
                // default is persisted, dropping any earlier server value.
                reset = true;
            }
        } catch (JSONException e) {
            // A value the typed getter cannot convert, such as the text "abc" for an Integer item,
            // resets the item instead of propagating the exception.
            reset = true;
        }

        if (reset) {
            item.reset();
        } else {
            item.setValue(value);
        }
    }

    /**
     * A null held value fails the instanceof test, so this throws rather than returning null.
     */
    public static Boolean getBoolean(ConfigKey key) {
        Object v = getRaw(key);

        if (v instanceof Boolean) {
            return (Boolean) v;
        } else {
            throw new RuntimeException("Cloud config index value type is not boolean");
        }
    }

    public static Integer getInt(ConfigKey key) {
        Object v = getRaw(key);

        if (v instanceof Integer) {
            return (Integer) v;
        } else {
            throw new RuntimeException("Cloud config index value type is not int");
        }
    }

    /**
     * Unboxes the result of getBoolean, which has already thrown on any type mismatch.
     */
    public static boolean isEnabled(ConfigKey key) {
        return getBoolean(key);
    }

    /**
     * Only an exact Long passes: an Integer put under a Long key throws here, with no widening.
     */
    public static Long getLong(ConfigKey key) {
        Object v = getRaw(key);

        if (v instanceof Long) {
            return (Long) v;
        } else {
            throw new RuntimeException("Cloud config index value type is not long");
        }
    }

    public static String getString(ConfigKey key) {
        Object v = getRaw(key);

        if (v instanceof String) {
            return (String) v;
        } else {
            throw new RuntimeException("Cloud config index value type is not boolean");
        }
    }
}
