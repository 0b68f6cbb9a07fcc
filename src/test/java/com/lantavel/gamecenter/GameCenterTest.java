/*
 * Tests the two game center fragments, with the native sign-in callback answered by shadows. The
 * gms one signs in on demand, and the ags one signs in on resume. Results are read from what
 * Robolectric records: started activities, dialogs and shared preferences, plus the player name
 * passed to the sign-in callback.
 */
package com.lantavel.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.google.android.gms.games.LeaderboardsActivity;
import com.lantavel.GameCase;
import com.lantavel.gamecenter.gms.GameCenter;

import org.cocos2dx.host.NativeShadows;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class GameCenterTest extends GameCase {
    @Test
    public void googleSignsInOnDemandThenReportsAndShowsTheLeaderboards() {
        launch();
        // The first report and leaderboard request start the sign-in. After idle the player name
        // has arrived, but no leaderboard activity has started for that request.
        GameCenter.reportScore("hi", 7);
        GameCenter.showLeaderboard("hi");
        idle();
        assertEquals("Player on " + Build.MODEL, NativeShadows.ShadowGmsGameCenter.playerName);
        assertNull(shadowOf(activity).getNextStartedActivity());
        GameCenter.reportScore("hi", 42);
        GameCenter.showLeaderboard("hi");
        // Now that the player is signed in, the leaderboard opens at once, carrying the last
        // score, 42, as an extra under the board's name.
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaderboardsActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(42, board.getLongExtra("hi", 0));
        // Signed in on demand, later starts connect again.
        controller.pause().stop().start().resume();
        idle();
        GameCenter.reportScore("hi", 50);
        // The score is expected in the games_leaderboards preferences, keyed by board name.
        assertEquals(50, activity.getSharedPreferences("games_leaderboards", 0).getLong("hi", 0));
    }

    @Test
    public void amazonSignsInOnResumeReportsAndShowsTheOverlayOrTheSignInPage() throws Exception {
        // Set before launch so that the ags game center is the one in use.
        storeType("AMAZON");
        launch();
        assertEquals(Build.MODEL + " (GameCircle)", NativeShadows.ShadowAgsGameCenter.playerName);
        com.lantavel.gamecenter.ags.GameCenter.reportScore("hi", 42);
        com.lantavel.gamecenter.ags.GameCenter.showLeaderboard("hi");
        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hi", shadowOf(overlay).getTitle());
        assertEquals("Best score: 42", shadowOf(overlay).getMessage());
        // With a guest flag saved in these preferences, showLeaderboard is expected to offer the
        // sign-in page instead of the overlay.
        activity.getSharedPreferences("amazon_games", 0).edit().putBoolean("guest", true).commit();
        com.lantavel.gamecenter.ags.GameCenter.showLeaderboard("hi");
        assertEquals("Sign in to GameCircle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void amazonPlayerArrivingAfterTheActivityIsGoneIsDropped() throws Exception {
        storeType("AMAZON");
        launch();
        // The callback is read from the fragment by reflection so it can be fired after the
        // activity is destroyed. The name is cleared first so that a late sign-in would show up.
        AmazonGamesCallback callback = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentByTag("gamecenter"), "callback");
        NativeShadows.ShadowAgsGameCenter.playerName = null;
        controller.pause().stop().destroy();
        AmazonGamesClient.initialize(activity, callback, null);
        idle();
        assertNull(NativeShadows.ShadowAgsGameCenter.playerName);
    }
}
