package com.evrovan.toptennews.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.evrovan.toptennews.utils.prefs.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's last known position and city, kept in the preferences so list requests can send
 * them from the start.
 */
public class LocationManager {
    private static LocationManager instance;

    private final Context context;
    private final LocationInfo info = new LocationInfo();

    public static class LocationInfo {
        public enum LocationType {
            GPS, NETWORK
        }

        public boolean available;
        public double latitude;
        public double longitude;
        /** City name; cityName is the same. */
        public String city;
        public String cityName;
        /** Time of the fix in milliseconds; locTime is the same. */
        public long time;
        public long locTime;
        public LocationType type = LocationType.NETWORK;
    }

    private LocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    /** Restores the position saved by an earlier run. */
    public static void init(Context context) {
        LocationManager manager = getInstance(context);
        synchronized (manager.info) {
            if (manager.info.available) {
                return;
            }
            long time = Prefs.getLong("loc_time", 0L);
            if (time > 0) {
                manager.update(Double.parseDouble(Prefs.getString("loc_lat", "0")),
                        Double.parseDouble(Prefs.getString("loc_lon", "0")), time,
                        LocationInfo.LocationType.valueOf(Prefs.getString("loc_type", "NETWORK")),
                        Prefs.getString("loc_city", ""));
            }
        }
    }

    /**
     * Takes the newest last known fix of the GPS and network providers, then looks its city up in
     * the background. Without the location permission nothing changes.
     */
    public void requestLocation() {
        android.location.LocationManager system = (android.location.LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER,
                    android.location.LocationManager.NETWORK_PROVIDER}) {
                Location location = system == null ? null : system.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return;
        }
        if (best == null) {
            return;
        }
        final Location fix = best;
        update(fix.getLatitude(), fix.getLongitude(), fix.getTime(),
                android.location.LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                        ? LocationInfo.LocationType.GPS : LocationInfo.LocationType.NETWORK, getCity());
        if (Geocoder.isPresent()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    lookUpCity(fix);
                }
            }, "city-lookup").start();
        }
    }

    private void lookUpCity(Location fix) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()
                    && !TextUtils.isEmpty(addresses.get(0).getLocality())) {
                setCity(addresses.get(0).getLocality());
            }
        } catch (IOException | IllegalArgumentException ignore) {
            // no geocoder service: the city stays as it was
        }
    }

    private void update(double latitude, double longitude, long time,
            LocationInfo.LocationType type, String city) {
        synchronized (info) {
            info.available = true;
            info.latitude = latitude;
            info.longitude = longitude;
            info.time = info.locTime = time;
            info.type = type;
            info.city = info.cityName = city;
        }
        Prefs.setString("loc_lat", String.valueOf(latitude));
        Prefs.setString("loc_lon", String.valueOf(longitude));
        Prefs.setLong("loc_time", time);
        Prefs.setString("loc_type", type.name());
        Prefs.setString("loc_city", city == null ? "" : city);
    }

    void setCity(String city) {
        synchronized (info) {
            info.city = info.cityName = city;
        }
        Prefs.setString("loc_city", city);
    }

    /** The located city, or "" while none is known. */
    public String getCity() {
        synchronized (info) {
            return info.city == null ? "" : info.city;
        }
    }

    /** The current position; available is false while none is known. */
    public LocationInfo getLocationInfo() {
        LocationInfo copy = new LocationInfo();
        synchronized (info) {
            copy.available = info.available;
            copy.latitude = info.latitude;
            copy.longitude = info.longitude;
            copy.city = info.city;
            copy.cityName = info.cityName;
            copy.time = info.time;
            copy.locTime = info.locTime;
            copy.type = info.type;
        }
        return copy;
    }

    /** The current position, or null while none is known. */
    public LocationInfo getLocation() {
        return info.available ? info : null;
    }

    /**
     * The location service's answer to a reported city: a "success" message confirms that city
     * as the located one.
     */
    public static void handleCityResponse(String cityName, String body) {
        if (instance == null || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(body)) {
            return;
        }
        try {
            if ("success".equals(new JSONObject(body).optString("message"))) {
                instance.setCity(cityName);
            }
        } catch (JSONException ignore) {
            // not an answer we can read
        }
    }
}
