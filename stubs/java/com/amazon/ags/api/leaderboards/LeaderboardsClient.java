/** Stand-in for Amazon GameCircle's LeaderboardsClient (not served on Maven Central): keeps each leaderboard's best score under "best." + id in the shared preferences "amazon_games". */
package com.amazon.ags.api.leaderboards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.amazon.ags.api.AGResponseHandle;

public class LeaderboardsClient {
    private final Activity activity;
    private final SharedPreferences prefs;

    public LeaderboardsClient(Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
        String key = "best." + leaderboardId;
        if (!prefs.contains(key) || prefs.getLong(key, 0) < score) {
            prefs.edit().putLong(key, score).apply();
        }
        return new AGResponseHandle<>(new SubmitScoreResponse());
    }

    /** Dialog titled with the leaderboard id, message "Best score: N" (or "No score yet"). */
    public void showLeaderboardOverlay(String leaderboardId) {
        String key = "best." + leaderboardId;
        new AlertDialog.Builder(activity)
                .setTitle(leaderboardId)
                .setMessage(prefs.contains(key) ? "Best score: " + prefs.getLong(key, 0) : "No score yet")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
