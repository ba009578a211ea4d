/*
 * Checks that values written through the shared ConfigManager and PersistentConfig reach a fresh
 * ConfigManager reading the same storage. The cases used are the item-click interval, the service
 * guard's half-hour stamp on time ticks and the dead-link rule. reopened builds the fresh manager,
 * so each assertion reads what was persisted rather than an in-memory copy.
 */
package com.evrovan.toptennews.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evrovan.toptennews.click.ItemClickState;
import com.evrovan.toptennews.receivers.ServiceGuard;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.preference.PersistentConfig;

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
        // init is called before any read, so the new manager starts from what is stored for this
        // context.
        ConfigManager manager = new ConfigManager();
        manager.init(context);
        return manager;
    }

    @Test
    public void itemClickIntervalIsMeasuredFromTheStoredClick() {
        // With no stored click the interval is -1, yet the call stores the current time, which the
        // reopened manager reads back as positive.
        assertEquals(-1, ItemClickState.updateClickInterval());
        long stored = reopened().getLong(ConfigManager.ConfigKey.Conf_Last_Click_Item_Time);
        assertTrue(stored > 0);
        // The second call measures from that stored time, so the interval is small and not
        // negative.
        long interval = ItemClickState.updateClickInterval();
        assertTrue(interval >= 0 && interval < 60000);
    }

    @Test
    public void timeTickStampsTheServiceCheckAtMostEveryHalfHour() {
        ServiceGuard guard = ServiceGuard.getInstance();
        // The first tick, with no stored check, writes the current time.
        guard.onReceive(context, new Intent(Intent.ACTION_TIME_TICK));
        long first = reopened().getLong(ConfigManager.Key.Conf_Last_Check_Service);
        assertTrue(first > 0);

        // A stamp ten minutes old lies inside the half-hour window, so the next tick leaves it
        // exactly as set.
        long recent = System.currentTimeMillis() - 10 * 60 * 1000;
        ConfigManager.getInstance().setLong(ConfigManager.Key.Conf_Last_Check_Service, recent);
        guard.onReceive(context, new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(recent, reopened().getLong(ConfigManager.Key.Conf_Last_Check_Service));
    }

    /** CloudConfigLoader saves the dead-link rule through PersistentConfig; InitTask reads it back. */
    @Test
    public void deadLinkRuleIsReadBackThroughRemoteConfigManager() {
        // A value written under PersistentConfig's key is what RemoteConfigManager returns for its
        // key of the same name.
        PersistentConfig.getInstance().setString(PersistentConfig.ConfigKey.Conf_Dead_Link_Rule, "[\"a.example\"]");
        assertEquals("[\"a.example\"]", RemoteConfigManager.getInstance()
                .getString(RemoteConfigManager.RemoteConfigKey.Conf_Dead_Link_Rule));
    }
}
