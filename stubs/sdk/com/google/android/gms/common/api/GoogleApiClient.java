/* STAND-IN for Google Play services' GoogleApiClient, which needs the Play services app: this
 * client connects on its own. connect() (or enableAutoManage, which connects at build()) reports
 * onConnected to the callbacks on the main thread, as the real client does after connect()
 * returns. The APIs it serves (location, credentials) are the device's own, see LocationServices. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connecting, connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connecting || connected) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                connected = true;
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Does nothing in this stub, whereas in Play services it also disconnects the client and ends
     * its automatic lifecycle management.
     */
    public void stopAutoManage(FragmentActivity activity) {
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            return this;
        }

        /**
         * The activity and listener are ignored here: the client connects once at build() and
         * stays connected, whereas Play services connects it in the activity's onStart and
         * disconnects it in onStop.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener l) {
            autoManage = true;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, callbacks);
            if (autoManage) client.connect();
            return client;
        }
    }
}
