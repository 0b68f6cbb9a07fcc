/**
 * Stand-in for Amazon GameCircle's AmazonGamesClient (not served on Maven Central): the service is
 * ready on the main looper after initialize; the player is the device's, signed in unless the
 * app's shared preferences "amazon_games" hold "guest" = true.
 */
package com.amazon.ags.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.player.PlayerClient;

import java.util.EnumSet;

public class AmazonGamesClient {
    private static AmazonGamesClient current;

    private final Activity activity;
    private final PlayerClient playerClient;
    private final LeaderboardsClient leaderboardsClient;

    private AmazonGamesClient(Activity activity) {
        this.activity = activity;
        this.playerClient = new PlayerClient(prefs(activity));
        this.leaderboardsClient = new LeaderboardsClient(activity, prefs(activity));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("amazon_games", Context.MODE_PRIVATE);
    }

    /** Posts onServiceReady, or onServiceNotReady when shut down or initialized again before that. */
    public static void initialize(Activity activity, AmazonGamesCallback callback,
            EnumSet<AmazonGamesFeature> features) {
        AmazonGamesClient client = new AmazonGamesClient(activity);
        current = client;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current == client) {
                callback.onServiceReady(client);
            } else {
                callback.onServiceNotReady(AmazonGamesStatus.SERVICE_DISCONNECTED);
            }
        });
    }

    public static void shutdown() {
        current = null;
    }

    public static void release() {
        current = null;
    }

    public PlayerClient getPlayerClient() {
        return playerClient;
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return leaderboardsClient;
    }

    /** Dialog "Sign in to GameCircle": "Sign in" signs the device's player in, "Not now" keeps the guest. */
    public void showSignInPage() {
        new AlertDialog.Builder(activity)
                .setTitle("Sign in to GameCircle")
                .setMessage("Sign in to see the leaderboards.")
                .setPositiveButton("Sign in", (dialog, which) -> prefs(activity).edit().putBoolean("guest", false).apply())
                .setNegativeButton("Not now", null)
                .show();
    }
}
