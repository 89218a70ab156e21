/* STAND-IN for Google Play services' Api: a named API handed to GoogleApiClient.Builder.addApi. */
package com.google.android.gms.common.api;

public final class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
