package com.privenex.selfcamerashot.utils.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

/**
 * Where the device is, for the location of new videos: only with location permission and a
 * location provider turned on.
 */
public class LocationManager {

    private final Context mContext;
    private final android.location.LocationManager mLocationManager;

    public LocationManager(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isEnabled() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) return false;
        for (String provider : mLocationManager.getProviders(true)) {
            if (!android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) return true;
        }
        return false;
    }

    /**
     * The newest last known location of the enabled providers; null when not enabled or unknown.
     */
    @SuppressWarnings("MissingPermission")
    public Location getCurrentLocation() {
        if (!isEnabled()) return null;
        Location best = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
