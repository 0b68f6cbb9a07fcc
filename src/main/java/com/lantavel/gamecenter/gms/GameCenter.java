/*
 * Play Games variant of the game-center fragment. onCreate keeps a weak self-reference for the
 * static entry points and disables connecting on start, so showLeaderboard_ starts a user sign-in
 * when the player is signed out. Both entry points run their work on the UI thread and act only
 * when signed in.
 */
package com.lantavel.gamecenter.gms;

import android.os.Bundle;
import android.util.Log;

import com.lantavel.gamecenter.gms.basegameutils.BaseGameActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameCenter extends BaseGameActivity {
	private static final String LOG_TAG = GameCenter.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		
		// save self reference
		sSelfRef = new WeakReference<GameCenter>(this);
		
		// do not connect automatically on start
		getGameHelper().setConnectOnStart(false);
	}
	
	
	@Override
	public void onSignInFailed() {
		Log.w(LOG_TAG, "google-play-service onSignInFailed");
	}

	@Override
	public void onSignInSucceeded() {
		// On success the display name goes to native code on the GL thread; a null player is only
		// logged.
		final Player p = Games.Players.getCurrentPlayer(getApiClient());
		if (p == null) {
			Log.w(LOG_TAG, "mGamesClient.getCurrentPlayer() is NULL!");
		} else {
			Log.w(LOG_TAG, p.getDisplayName() + " are loged in");
			
			Cocos2dxActivity activity = (Cocos2dxActivity)getActivity();
			activity.runOnGLThread(new Runnable () {
				@Override
				public void run () {
					nativeOnSignIn(p.getDisplayName());
				}
			});

		}
	}

	
	protected void reportScore_(final String id, final long score) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A score sent while signed out is dropped, not queued.
				if (isSignedIn()) {
					// report
					Games.Leaderboards.submitScore(getApiClient(), id, score);
				}
			}
		});
	}
	
	protected void showLeaderboard_(final String id) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isSignedIn()) {
					// show
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 0);
				} else {
					// request sign-in
					beginUserInitiatedSignIn();
				}
			}
		});
	}

	private native static void nativeOnSignIn(String playerName);
	
	///////////////////////////////////////////////////////////////////////////
	// Static Interface
	//
	private static WeakReference<GameCenter> sSelfRef;
	
	/**
	 * Needs onCreate to have set sSelfRef, and the referenced fragment must still be alive.
	 */
	public static void reportScore(final String id, final long score) {
		sSelfRef.get().reportScore_(id, score);
	}
	
	public static void showLeaderboard(final String id) {
		sSelfRef.get().showLeaderboard_(id);
	}
}
