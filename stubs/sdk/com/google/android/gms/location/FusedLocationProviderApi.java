/* STAND-IN for Google Play services' FusedLocationProviderApi, which needs the Play services
 * app: the location comes from the device itself (Android's LocationManager), so whatever sets
 * the device location is what the app sees. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known location over the device's providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        try {
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager lm = manager(client);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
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
        };
        forwards.put(listener, forward);
        try {
            for (String provider : lm.getProviders(true)) { // every fix the device gets is passed on
                lm.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: no updates, as with the real API's failure
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = forwards.remove(listener);
        if (forward != null) manager(client).removeUpdates(forward);
    }
}
