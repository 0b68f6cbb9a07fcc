/** Stand-in for the nend SDK's NendAdInterstitial (not served on Maven Central): loaded spots shown as an AlertDialog "nend". */
package net.nend.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers each spot whose loadAd got a non-empty api key, without any network request; showAd
 * opens a dialog only for those spots.
 */
public class NendAdInterstitial {
    private static final String LOG_TAG = "NendAdInterstitial";
    private static final Set<Integer> loaded = new HashSet<Integer>();

    public static void loadAd(Context context, String apiKey, int spotId) {
        if (apiKey == null || apiKey.length() == 0) {
            Log.w(LOG_TAG, "loadAd skipped: no api key for spot " + spotId);
            return;
        }
        loaded.add(spotId);
    }

    public static void showAd(Activity activity, int spotId) {
        if (!loaded.contains(spotId)) {
            Log.w(LOG_TAG, "showAd: spot " + spotId + " not loaded");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("nend")
                .setMessage("nend interstitial ad, spot " + spotId)
                .setPositiveButton("OK", null)
                .show();
    }
}
