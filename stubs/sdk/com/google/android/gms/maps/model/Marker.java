/* STAND-IN for Google Maps' Marker: a marker the app added to the (stand-in) map. */
package com.google.android.gms.maps.model;

public final class Marker {
    private static int count;
    private final String id = "m" + count++;
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
