/* STAND-IN for Google Play services' Auth: only the API handle the app adds to its client. */
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API");
}
