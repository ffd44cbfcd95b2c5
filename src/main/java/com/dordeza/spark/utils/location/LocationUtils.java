/*
 * Picks the freshest cached fix among the enabled location providers without requesting a new one,
 * so the result may be old or absent.
 */
package com.dordeza.spark.utils.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garsalia.translator.MyApplication;

public class LocationUtils {

    /**
     * The newest last known location over the enabled providers, null when none has one. Needs a
     * location permission; MyApplication.appContext must be set.
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation() {
        LocationManager manager = (LocationManager) MyApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // getProviders(true) lists only enabled providers; with none, the loop is skipped and null
        // is returned.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // A later getTime wins; on equal times, the provider seen first is kept.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
