/*
 * Stores typed app state under the names of ConfigKey constants, and each constant also gives the
 * value returned while nothing is stored. Every read goes through get, which hands the key's name
 * and default to readValue; the typed getters then cast or convert what comes back. Every setter
 * forwards to put, which changes a number to the default's int or long type before writeValue.
 * ConfKey, ConfigItem and Key hold the same enum constants under other names, so both spellings
 * reach the same entry. One shared instance is built lazily and rebuilt when isOpenedOn reports
 * false for the current app context.
 */
package com.evrovan.toptennews.utils.config;

import com.evrovan.toptennews.common.core.storage.LocalStorage;
import com.evrovan.toptennews.utils.CommonUtils;

/**
 * App settings and state that must survive a restart, one SharedPreferences entry per key (the
 * key's name). Each key carries its default and its type; a value put through a number of
 * another width is stored in the key's type.
 */
public class ConfigManager extends LocalStorage {

    /**
     * Each constant's name is its stored key, so renaming a constant loses the value saved under
     * the old name. getBoolean needs a Boolean default, and getInt and getLong need a numeric one.
     */
    public enum ConfigKey {
        Conf_App_First_Run(true),
        Conf_First_Run(true),
        Conf_First_Run_Time(0L),
        Conf_Guide_Show(false),
        Conf_Guide_Show_Version(""),
        Conf_User_Activation(false),
        Conf_User_Has_Binded(false),
        Conf_Top_Notify(true),
        Conf_Push_Enable(true),
        Conf_Push_Client_ID(""),
        Conf_Push_XiaoMi_Id(""),
        Conf_Push_UMeng_Id(""),
        Conf_Push_Oppo_Id(""),
        Conf_Push_Huawei_Id(""),
        Conf_Push_Flyme_Id(""),
        /**
         * This key has an Integer default, unlike the Long timestamps around it, so put stores its
         * numbers as int.
         */
        Conf_LastPullMsg(0),
        Conf_Last_Window_Msg_Index(0L),
        Conf_Latest_Open_Timestamp(0L),
        Conf_Last_App_Open_Time(0L),
        Conf_App_Background_Stay_Time(0L),
        Conf_Last_Click_Item_Time(0L),
        Conf_Last_Check_Service(0L),
        Conf_Last_Switch_Video(0L),
        Conf_Last_Get_News_List_Time(0L),
        Conf_Last_Load_Timestamp(0L),
        Conf_Load_Count_Timestamp(0L),
        Conf_Remain_Count(0L),
        Conf_News_LatestRefresh_Timestamp(0L),
        Conf_News_LatestRefresh_Categoty_Timestamp(""),
        Conf_Recommend_Read_Database_First(true),
        Conf_Toutiao_LoadMore_Mode(0),
        Conf_Recycle_News_Id(0),
        Conf_List_Scroll_Times(0),
        Conf_Comment_Guide_Showed(false),
        Conf_Font_Size_dialog_Showed(false),
        Conf_Data_Usage_Mode_Changed(false),
        Conf_Update_Allowed_Type(false),
        Conf_Download_Finished_Type(false),
        Conf_Update_RedCircle_Type(false);

        /**
         * Passed to readValue as the fallback, and checked by put to choose whether numbers are
         * kept as int or long.
         */
        final Object defaultValue;

        ConfigKey(Object defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    /** Older names of the same keys. */
    public static final class ConfKey {
        public static final ConfigKey Conf_Guide_Show = ConfigKey.Conf_Guide_Show;
        public static final ConfigKey Conf_Last_App_Open_Time = ConfigKey.Conf_Last_App_Open_Time;
    }

    /** Older names of the same keys. */
    public static final class ConfigItem {
        public static final ConfigKey Conf_List_Scroll_Times = ConfigKey.Conf_List_Scroll_Times;
        public static final ConfigKey Conf_Data_Usage_Mode_Changed = ConfigKey.Conf_Data_Usage_Mode_Changed;
        public static final ConfigKey Conf_Push_Client_ID = ConfigKey.Conf_Push_Client_ID;
        public static final ConfigKey Conf_Push_XiaoMi_Id = ConfigKey.Conf_Push_XiaoMi_Id;
        public static final ConfigKey Conf_Push_UMeng_Id = ConfigKey.Conf_Push_UMeng_Id;
        public static final ConfigKey Conf_Push_Oppo_Id = ConfigKey.Conf_Push_Oppo_Id;
        public static final ConfigKey Conf_Push_Huawei_Id = ConfigKey.Conf_Push_Huawei_Id;
        public static final ConfigKey Conf_Push_Flyme_Id = ConfigKey.Conf_Push_Flyme_Id;
    }

    /** Older names of the same keys. */
    public static final class Key {
        public static final ConfigKey Conf_Last_Check_Service = ConfigKey.Conf_Last_Check_Service;
    }

    /**
     * volatile, so a thread that passes the unlocked check sees a manager whose init has already
     * run.
     */
    private static volatile ConfigManager instance;

    public static ConfigManager getInstance() {
        // The condition is tested without the lock and again inside it, so only one thread builds
        // the replacement.
        if (instance == null || !instance.isOpenedOn(CommonUtils.getContext())) {
            synchronized (ConfigManager.class) {
                if (instance == null || !instance.isOpenedOn(CommonUtils.getContext())) {
                    // init runs before the field is assigned, so no reader gets a manager that
                    // isn't set up.
                    ConfigManager manager = new ConfigManager();
                    manager.init(CommonUtils.getContext());
                    instance = manager;
                }
            }
        }
        return instance;
    }

    @Override
    protected String getStoreName() {
        return "com.evrovan.toptennews.config";
    }

    private Object get(ConfigKey key) {
        // Returns the key's default when nothing is stored under its name.
        return readValue(key.name(), key.defaultValue);
    }

    public boolean getBoolean(ConfigKey key) {
        // A number or string stored under this key makes the cast throw ClassCastException.
        return (Boolean) get(key);
    }

    public int getInt(ConfigKey key) {
        // Going through Number lets an Integer or Long value serve either getter. For example, a
        // long 5000000000 read here gives its low 32 bits, 705032704.
        return ((Number) get(key)).intValue();
    }

    public long getLong(ConfigKey key) {
        return ((Number) get(key)).longValue();
    }

    public String getString(ConfigKey key) {
        // Any stored type becomes text, so false comes back as "false" and 0L as "0".
        return String.valueOf(get(key));
    }

    /**
     * Only Number values are converted, and only for keys with an Integer or Long default;
     * Booleans, Strings and numbers for other keys are written unchanged.
     */
    public void put(ConfigKey key, Object value) {
        if (value instanceof Number) {
            Number number = (Number) value;
            // Example: putLong(Conf_LastPullMsg, 3000000000L) stores intValue, -1294967296,
            // because that key's default is the Integer 0.
            if (key.defaultValue instanceof Integer) {
                value = number.intValue();
            } else if (key.defaultValue instanceof Long) {
                // Example: putInt(Conf_Remain_Count, 7) stores 7L, so a later read finds a Long.
                value = number.longValue();
            }
        }
        writeValue(key.name(), value);
    }

    /**
     * This method and every typed set/put pair below only forward to put, so the same width
     * conversion applies whichever name a caller uses.
     */
    public void set(ConfigKey key, Object value) {
        put(key, value);
    }

    public void setBoolean(ConfigKey key, boolean value) {
        put(key, value);
    }

    public void putBoolean(ConfigKey key, boolean value) {
        put(key, value);
    }

    public void setInt(ConfigKey key, int value) {
        put(key, value);
    }

    public void putInt(ConfigKey key, int value) {
        put(key, value);
    }

    public void setLong(ConfigKey key, long value) {
        put(key, value);
    }

    public void putLong(ConfigKey key, long value) {
        put(key, value);
    }

    public void setString(ConfigKey key, String value) {
        put(key, value);
    }

    public void putString(ConfigKey key, String value) {
        put(key, value);
    }
}
