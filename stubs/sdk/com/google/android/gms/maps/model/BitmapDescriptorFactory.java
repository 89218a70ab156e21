/* STAND-IN for Google Maps' BitmapDescriptorFactory (hue values as in Google Maps). */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_AZURE = 210.0f;

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, 0);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, hue);
    }
}
