/*
 * Returns the freshest cached fix across enabled providers as a two-element string array, without
 * requesting a new fix.
 */
package org.velreren.android.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position as {latitude, longitude}; "" for both when none is known or
 * location may not be read.
 */
public class LocationHelper {
    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    @SuppressLint("MissingPermission")
    public String[] getLocation(Context context) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                // Only enabled providers are listed, and the most recent cached fix by getTime
                // wins; a fix at time 2000 replaces one at 1000.
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException ignored) {
        }
        // A SecurityException leaves best null, so the caller gets the same empty pair as when no
        // fix exists.
        return best == null ? new String[]{"", ""}
                : new String[]{String.valueOf(best.getLatitude()), String.valueOf(best.getLongitude())};
    }
}
