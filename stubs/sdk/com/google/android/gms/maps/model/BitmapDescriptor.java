/* STAND-IN for Google Maps' BitmapDescriptor: a marker image, either a drawable resource or a
 * default pin of a given hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
