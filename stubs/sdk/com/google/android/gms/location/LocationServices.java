/* STAND-IN for Google Play services' LocationServices: the location API handle and the fused
 * provider, here backed by the device's LocationManager (see FusedLocationProviderApi). */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
