/**
 * Stand-in for the i-mobile SDK's ImobileSdkAd (not served on Maven Central): spots, started flags and
 * listeners live in static maps; an inline ad is a blue TextView, a full-screen ad an AlertDialog "i-mobile".
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every spot in static state shared by all activities and makes no network request. A spot
 * is registered only when all three ids are non-null, and activityDestory wipes all state. A
 * full-screen spot shows as a dialog even if it was never started. An inline spot fills the parent
 * only once started; otherwise the listener gets PARAM for an unknown spot or AD_NOT_READY.
 */
public class ImobileSdkAd {
    private static final String LOG_TAG = "ImobileSdkAd";
    public static final int AD_COLOR = 0xFF1E63B4;

    /** spotId -> true for a full-screen spot, false for an inline one. */
    private static final Map<String, Boolean> spots = new HashMap<String, Boolean>();
    private static final Set<String> started = new HashSet<String>();
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
        register(publisherId, mediaId, spotId, false);
    }

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        register(publisherId, mediaId, spotId, true);
    }

    private static void register(String publisherId, String mediaId, String spotId, boolean fullScreen) {
        if (publisherId == null || mediaId == null || spotId == null) {
            Log.w(LOG_TAG, "register skipped: missing id for spot " + spotId);
            return;
        }
        spots.put(spotId, fullScreen);
        Log.i(LOG_TAG, "registered " + (fullScreen ? "full-screen" : "inline") + " spot " + spotId);
    }

    public static void start(String spotId) {
        if (spots.containsKey(spotId)) {
            started.add(spotId);
        }
    }

    public static void stop(String spotId) {
        started.remove(spotId);
    }

    public static void startAll() {
        started.addAll(spots.keySet());
    }

    public static void stopAll() {
        started.clear();
    }

    public static void activityDestory() {
        spots.clear();
        started.clear();
        listeners.clear();
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        if (listener == null) {
            listeners.remove(spotId);
        } else {
            listeners.put(spotId, listener);
        }
    }

    public static void showAd(Activity activity, String spotId) {
        if (!Boolean.TRUE.equals(spots.get(spotId))) {
            Log.w(LOG_TAG, "showAd: no full-screen spot " + spotId);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("i-mobile")
                .setMessage("i-mobile full-screen ad, spot " + spotId)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showAdForAdMobMediation(Activity activity, String spotId, ViewGroup parent) {
        ImobileSdkAdListener listener = listeners.get(spotId);
        if (!Boolean.FALSE.equals(spots.get(spotId)) || !started.contains(spotId)) {
            FailNotificationReason reason = spots.containsKey(spotId)
                    ? FailNotificationReason.AD_NOT_READY : FailNotificationReason.PARAM;
            Log.w(LOG_TAG, "showAdForAdMobMediation failed for spot " + spotId + ": " + reason);
            if (listener != null) {
                listener.onFailed(reason);
            }
            return;
        }
        TextView view = new TextView(activity);
        view.setText("i-mobile ad (spot " + spotId + ")");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(AD_COLOR);
        view.setGravity(Gravity.CENTER);
        parent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdReadyCompleted();
        }
    }
}
