/*
 * Drives the location singleton under Robolectric. With no last known position it reports no
 * location. Once a GPS position is shadowed into the system location service, it records that
 * position's type, time and latitude. Its static city handler accepts a reported city only when
 * the reply's message is success. The accepted city shows both as the manager's city and on the
 * location object it had already handed out.
 */
package com.evrovan.toptennews.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.location.Location;

import com.evrovan.toptennews.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationManagerTest {
    @Test
    public void lastKnownFixIsTakenAndTheReportedCityConfirmedOnlyOnSuccess() throws Exception {
        // Another test may have made the singleton with its own (former) application.
        java.lang.reflect.Field singleton = LocationManager.class.getDeclaredField("instance");
        singleton.setAccessible(true);
        // Clearing the static field makes getInstance build a new manager bound to this test's
        // application.
        singleton.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.init(app);
        LocationManager manager = LocationManager.getInstance(app);
        manager.requestLocation();
        // No provider has a last known position yet, so the first request leaves the location
        // null.
        assertNull(manager.getLocation());

        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(app.LOCATION_SERVICE);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setTime(123000L);
        // The shadow makes getLastKnownLocation return this position for the GPS provider, so the
        // second request finds it.
        shadowOf(system).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        manager.requestLocation();
        LocationManager.LocationInfo info = manager.getLocation();
        assertNotNull(info);
        assertEquals(LocationManager.LocationInfo.LocationType.GPS, info.type);
        assertEquals(123000L, info.locTime);
        assertEquals(39.9042, info.latitude, 1e-9);

        LocationManager.handleCityResponse("北京", "{\"message\":\"error\"}");
        LocationManager.handleCityResponse("上海", "not json");
        // Neither an error message nor an unparsable body sets the city, so it stays empty.
        assertEquals("", manager.getCity());
        LocationManager.handleCityResponse("北京", "{\"message\":\"success\"}");
        assertEquals("北京", manager.getCity());
        // info was fetched before the success reply, yet its cityName changes too, so the manager
        // updates the object it returned.
        assertEquals("北京", info.cityName);
    }
}
