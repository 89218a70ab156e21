/* STAND-IN for Google Play services' ConnectionResult. The stand-in GoogleApiClient always
 * connects, so no result is ever reported to onConnectionFailed. */
package com.google.android.gms.common;

public class ConnectionResult {
}
