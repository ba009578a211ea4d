/*
 * Builds the request parameters latitude, longitude and device UUID, and adds a name-and-timestamp
 * pair for one directory under external storage Android/data when that directory can be read.
 * getRequestParams reads the location once and formats both coordinates as decimal strings. It
 * then appends the optional midfile pair last, so the list holds three or four pairs in a fixed
 * order.
 */
package com.evrovan.toptennews.utils.defake.impl;

import android.content.Context;
import android.os.Environment;
import android.util.Pair;

import com.evrovan.toptennews.location.LocationManager;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.defake.ParamProvider;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParamProvider implements ParamProvider {
    @Override
    public Collection<Pair<String, String>> getRequestParams() {
        final Context context = SeNewsApplication.getContext();
        // Both coordinates stay 0.0 when LocationManager returns no location, and they are then
        // sent as "0.0".
        double longitude = 0.0, latitude = 0.0;
        LocationManager.LocationInfo locationInfo = LocationManager.getInstance(context).getLocation();
        if (locationInfo != null) {
            longitude = locationInfo.longitude;
            latitude = locationInfo.latitude;
        }
        if (longitude != 0.0 && latitude != 0.0) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("longitude", longitude);
                jo.put("latitude", latitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collection<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        // String concatenation formats the double with Double.toString, so 39.9 becomes "39.9".
        params.add(new Pair<String, String>("lat", latitude + ""));
        params.add(new Pair<String, String>("lon", longitude + ""));
        params.add(new Pair<String, String>("uuid", CommonUtils.getUuid(context)));
        // getMidFile returns null on any failure or empty listing, so this pair is optional while
        // the three pairs above are always present.
        Pair<String, String> midFileParam = getMidFile();
        if (midFileParam != null) {
            params.add(midFileParam);
        }
        return params;
    }

    // Name and modification time of the directory under Android/data with the median modification time
    private Pair<String, String> getMidFile() {
        try {
            File path = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data");
            File[] subDirs = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });
            // listFiles returns null when the path is not a readable directory, for example when
            // storage is not mounted; that case and an empty listing both give no parameter.
            if (subDirs == null || subDirs.length == 0) {
                return null;
            }
            Arrays.sort(subDirs, new FileTimeComparator());
            // Index (length - 1) / 2 picks the lower middle of the oldest-first order: with 4
            // directories it is index 1, and with 5 it is index 2.
            File index = subDirs[((subDirs.length - 1) / 2)];
            return new Pair<String, String>("midfile", index.getName() + "-" + index.lastModified());
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Orders files oldest first by lastModified, comparing the sign of the long difference rather
     * than casting it to int, which could overflow for timestamps far apart.
     */
    static class FileTimeComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            long is = lhs.lastModified() - rhs.lastModified();
            return is > 0 ? 1 : (is == 0 ? 0 : -1);
        }
    }
}
