/** Stand-in for Google Play services' GoogleApiClient (not served on Maven Central): connects the device's player without a sign-in service. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Play services keeps this on OnConnectionFailedListener; this stub never calls it.
         */
        void onConnectionFailed();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connected;
    private boolean isConnected;

    public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context.getApplicationContext();
        this.connected = () -> {
            isConnected = true;
            callbacks.onConnected(null);
        };
    }

    public Context getContext() {
        return context;
    }

    /** Completes on the main looper; a second call while connecting or connected does nothing. */
    public void connect() {
        if (!isConnected && !handler.hasCallbacks(connected)) {
            handler.post(connected);
        }
    }

    public void disconnect() {
        handler.removeCallbacks(connected);
        isConnected = false;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
