package in.sis.ps.sfportal.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * The device location as last known to the GPS or network provider, read once when the tracker is
 * made. canGetLocation() is false when both providers are off; showSettingsAlert() then offers
 * the location settings.
 */
public class GPSTracker {
    private final Context mContext;
    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        try {
            if (isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled && location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /** 0 when no location is known. */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    /** 0 when no location is known. */
    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** Asks the user to turn location on; Settings opens the device's location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
