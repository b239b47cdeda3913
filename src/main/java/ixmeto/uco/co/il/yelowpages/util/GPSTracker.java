/*
 * Finds a location for callers. getLocation subscribes this object to each enabled provider, GPS
 * first and then network, and fills a shared location field with the newest last-known fix. Later
 * platform updates overwrite that same field through onLocationChanged. Listening goes on until
 * stopUsingGPS removes the subscriptions.
 */
package ixmeto.uco.co.il.yelowpages.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Finds the device's location through the platform's LocationManager, from GPS or the network.
 */
public class GPSTracker implements LocationListener {

    private static final String TAG = "GPSTracker";
    /**
     * Updates come at most once per 60,000 ms, one minute, or after a move of 10 meters.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts listening on each enabled provider and returns the newest location known to them, or
     * null when there is none or the location permission was not granted.
     */
    public Location getLocation() {
        try {
            for (String provider : PROVIDERS) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the larger time. With a GPS fix at time 1000 and a network
                // fix at 2000, the network one wins. A held location newer than both stays.
                if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime())) {
                    location = lastKnown;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "getLocation: " + e);
        }
        return location;
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
