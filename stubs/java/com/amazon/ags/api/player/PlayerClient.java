/** Stand-in for Amazon GameCircle's PlayerClient (not served on Maven Central): the local player is the device's, Build.MODEL + " (GameCircle)". */
package com.amazon.ags.api.player;

import android.content.SharedPreferences;
import android.os.Build;

import com.amazon.ags.api.AGResponseHandle;

public class PlayerClient {
    private final SharedPreferences prefs;

    public PlayerClient(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isSignedIn() {
        return !prefs.getBoolean("guest", false);
    }

    public AGResponseHandle<RequestPlayerResponse> getLocalPlayer() {
        return new AGResponseHandle<>(new RequestPlayerResponse(isSignedIn() ? new Player(Build.MODEL + " (GameCircle)") : null));
    }
}
