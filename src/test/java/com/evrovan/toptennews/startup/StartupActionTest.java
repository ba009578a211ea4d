/*
 * Checks how StartupActionFactory turns a cloud-config JSON item into a StartupAction and what run
 * does with a launch intent. The factory returns null for an unknown type, for a service item
 * without a class, and for an item without an action. enabled defaults to true unless the item
 * sets it to false. A service item starts its service only when the launch intent's action equals
 * its when value. A broadcast item sends its action limited to the app's own package.
 */
package com.evrovan.toptennews.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrovan.toptennews.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Cloud config start-up items: which ones are kept, and what they start for a launch intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartupActionTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // run receives only the intent, yet the started service and the broadcast show up on app,
        // which is handed to CommonUtils here before each test.
        CommonUtils.setContext(app);
    }

    @Test
    public void factoryKeepsOnlyKnownCompleteItems() throws Exception {
        // open is not a known type, and the service item lacks a class, so both are dropped like
        // the broadcast without an action.
        assertNull(StartupActionFactory.fromJson(new JSONObject("{\"type\":\"open\",\"action\":\"a\"}")));
        assertNull(StartupActionFactory.fromJson(new JSONObject("{\"type\":\"service\",\"action\":\"a\"}")));
        assertNull(StartupActionFactory.fromJson(new JSONObject("{\"type\":\"broadcast\"}")));
        assertTrue(StartupActionFactory.fromJson(new JSONObject("{\"type\":\"broadcast\",\"action\":\"a\"}")).isEnabled());
        assertFalse(StartupActionFactory.fromJson(
                new JSONObject("{\"type\":\"broadcast\",\"action\":\"a\",\"enabled\":false}")).isEnabled());
    }

    @Test
    public void serviceItemStartsTheServiceOnlyForItsLaunchAction() throws Exception {
        StartupAction action = StartupActionFactory.fromJson(new JSONObject(
                "{\"type\":\"service\",\"class\":\"com.evrovan.toptennews.Services.MsgPullService\","
                        + "\"action\":\"com.evrovan.toptenlite.pullservice.start\",\"when\":\"android.intent.action.MAIN\"}"));
        // ACTION_VIEW does not match the item's when value of ACTION_MAIN, so no service is
        // started.
        action.run(new Intent(Intent.ACTION_VIEW));
        assertNull(shadowOf(app).getNextStartedService());

        action.run(new Intent(Intent.ACTION_MAIN));
        Intent started = shadowOf(app).getNextStartedService();
        // The started intent carries the item's action and targets the class named in its class
        // field.
        assertEquals("com.evrovan.toptenlite.pullservice.start", started.getAction());
        assertEquals("com.evrovan.toptennews.Services.MsgPullService", started.getComponent().getClassName());

        // This broadcast item has no when field and still runs for an ACTION_MAIN launch.
        StartupActionFactory.fromJson(new JSONObject("{\"type\":\"broadcast\",\"action\":\"x.refresh\"}"))
                .run(new Intent(Intent.ACTION_MAIN));
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("x.refresh", sent.getAction());
        // The broadcast is restricted to the app's package rather than sent to every receiver.
        assertEquals(app.getPackageName(), sent.getPackage());
    }
}
