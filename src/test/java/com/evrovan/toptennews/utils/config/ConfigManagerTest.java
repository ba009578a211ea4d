package com.evrovan.toptennews.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evrovan.toptennews.click.ItemClickState;
import com.evrovan.toptennews.receivers.ServiceGuard;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.ThemeSettings;
import com.evrovan.toptennews.utils.preference.PersistentConfig;
import com.evrovan.toptennews.utils.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CommonUtils.setContext(context);
    }

    /** A new ConfigManager over the same files, as after a restart of the app. */
    private ConfigManager reopened() {
        ConfigManager manager = new ConfigManager();
        manager.init(context);
        return manager;
    }

    @Test
    public void valuesSurviveANewInstance() {
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Top_Notify, false);
        ConfigManager.getInstance().setString(ConfigManager.ConfigKey.Conf_Guide_Show_Version, "2.1");
        ConfigManager.getInstance().setInt(ConfigManager.ConfigKey.Conf_LastPullMsg, 42);
        ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_Last_App_Open_Time, 1234567890123L);

        ConfigManager again = reopened();
        assertFalse(again.getBoolean(ConfigManager.ConfigKey.Conf_Top_Notify));
        assertEquals("2.1", again.getString(ConfigManager.ConfigKey.Conf_Guide_Show_Version));
        assertEquals(42, again.getInt(ConfigManager.ConfigKey.Conf_LastPullMsg));
        assertEquals(1234567890123L, again.getLong(ConfigManager.ConfigKey.Conf_Last_App_Open_Time));
    }

    @Test
    public void defaultsApplyUntilSet() {
        ConfigManager config = reopened();
        assertTrue(config.getBoolean(ConfigManager.ConfigKey.Conf_Push_Enable));
        assertTrue(config.getBoolean(ConfigManager.ConfigKey.Conf_App_First_Run));
        assertTrue(config.getBoolean(ConfigManager.ConfigKey.Conf_Recommend_Read_Database_First));
        assertFalse(config.getBoolean(ConfigManager.ConfigKey.Conf_Guide_Show));
        assertEquals("", config.getString(ConfigManager.ConfigKey.Conf_Push_UMeng_Id));
        assertEquals(0L, config.getLong(ConfigManager.ConfigKey.Conf_Last_Window_Msg_Index));
    }

    /** The older key names (ConfKey, ConfigItem, Key) reach the same stored values. */
    @Test
    public void olderKeyNamesShareTheValues() {
        ConfigManager config = ConfigManager.getInstance();
        config.setString(ConfigManager.ConfigKey.Conf_Push_XiaoMi_Id, "xm-token");
        assertEquals("xm-token", reopened().getString(ConfigManager.ConfigItem.Conf_Push_XiaoMi_Id));

        config.put(ConfigManager.ConfKey.Conf_Guide_Show, true);
        assertTrue(reopened().getBoolean(ConfigManager.ConfigKey.Conf_Guide_Show));
    }

    /** A number of another width is stored in the key's own type. */
    @Test
    public void numbersAreStoredInTheKeysType() {
        ConfigManager config = ConfigManager.getInstance();
        config.put(ConfigManager.ConfigKey.Conf_Remain_Count, 7);
        config.put(ConfigManager.ConfigKey.Conf_List_Scroll_Times, 3L);
        assertEquals(7L, reopened().getLong(ConfigManager.ConfigKey.Conf_Remain_Count));
        assertEquals(3, reopened().getInt(ConfigManager.ConfigKey.Conf_List_Scroll_Times));
    }

    @Test
    public void itemClickIntervalIsMeasuredFromTheStoredClick() {
        assertEquals(-1, ItemClickState.updateClickInterval());
        long stored = reopened().getLong(ConfigManager.ConfigKey.Conf_Last_Click_Item_Time);
        assertTrue(stored > 0);
        long interval = ItemClickState.updateClickInterval();
        assertTrue(interval >= 0 && interval < 60000);
    }

    @Test
    public void timeTickStampsTheServiceCheckAtMostEveryHalfHour() {
        ServiceGuard guard = ServiceGuard.getInstance();
        guard.onReceive(context, new Intent(Intent.ACTION_TIME_TICK));
        long first = reopened().getLong(ConfigManager.Key.Conf_Last_Check_Service);
        assertTrue(first > 0);

        long recent = System.currentTimeMillis() - 10 * 60 * 1000;
        ConfigManager.getInstance().setLong(ConfigManager.Key.Conf_Last_Check_Service, recent);
        guard.onReceive(context, new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(recent, reopened().getLong(ConfigManager.Key.Conf_Last_Check_Service));
    }

    /** CloudConfigLoader saves the dead-link rule through PersistentConfig; InitTask reads it back. */
    @Test
    public void deadLinkRuleIsReadBackThroughRemoteConfigManager() {
        PersistentConfig.getInstance().setString(PersistentConfig.ConfigKey.Conf_Dead_Link_Rule, "[\"a.example\"]");
        assertEquals("[\"a.example\"]", RemoteConfigManager.getInstance()
                .getString(RemoteConfigManager.RemoteConfigKey.Conf_Dead_Link_Rule));
    }

    @Test
    public void settingsStoreAndPrefsPersist() {
        SettingsStore.getInstance().setInt(SettingsStore.SettingKey.PushChannel, 3);
        SettingsStore store = new SettingsStore();
        store.init(context);
        assertEquals(3, store.getInt(SettingsStore.SettingKey.PushChannel));
        assertEquals(0, store.getInt(SettingsStore.SettingKey.ContentExpChannel));

        Prefs.setString("topten:pkg", "{}");
        assertEquals("{}", context.getSharedPreferences("com.evrovan.toptennews.prefs", Context.MODE_PRIVATE)
                .getString("topten:pkg", null));
        Prefs.remove("topten:pkg");
        assertEquals("none", Prefs.getString("topten:pkg", "none"));
    }

    @Test
    public void themeSettingsStartWithDayModeAndNormalSize() {
        ThemeSettings settings = ThemeSettings.getInstance();
        assertEquals(0, settings.getMode());
        assertEquals(1, settings.getFontSizeIndex());
        settings.setMode(1);
        settings.setFontSizeIndex(3);
        ThemeSettings reopened = new ThemeSettings();
        reopened.init(context);
        assertEquals(1, reopened.getMode());
        assertEquals(3, reopened.getFontSizeIndex());
    }
}
