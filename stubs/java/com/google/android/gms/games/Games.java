/**
 * Stand-in for Google Play games services' Games entry points (not served on Maven Central): the
 * player is the device's, and each leaderboard's best score is kept in the app's shared
 * preferences "games_leaderboards" (key: leaderboard id).
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

public final class Games {
    private Games() {
    }

    private static SharedPreferences scores(GoogleApiClient client) {
        return client.getContext().getSharedPreferences("games_leaderboards", Context.MODE_PRIVATE);
    }

    public static final class Players {
        private Players() {
        }

        /** "Player on " + Build.MODEL while connected, else null. */
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? new Player("Player on " + Build.MODEL) : null;
        }
    }

    public static final class Leaderboards {
        private Leaderboards() {
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
            SharedPreferences prefs = scores(client);
            if (!prefs.contains(leaderboardId) || prefs.getLong(leaderboardId, 0) < score) {
                prefs.edit().putLong(leaderboardId, score).apply();
            }
        }

        /** Opens LeaderboardsActivity with one long extra per leaderboard: id -> best score. */
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent(client.getContext(), LeaderboardsActivity.class);
            for (Map.Entry<String, ?> best : scores(client).getAll().entrySet()) {
                intent.putExtra(best.getKey(), (Long) best.getValue());
            }
            return intent;
        }
    }
}
