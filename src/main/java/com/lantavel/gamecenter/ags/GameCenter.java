package com.lantavel.gamecenter.ags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.api.player.PlayerClient;
import com.amazon.ags.api.player.RequestPlayerResponse;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Fragment that links to the Amazon games client for leaderboards and reports sign-in to native
 * code through the static interface.
 */
public class GameCenter extends Fragment {
	private static final String LOG_TAG = GameCenter.class.getSimpleName();
	
	private AmazonGamesClient   agsClient;
	
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		
		// save self reference
		sSelfRef = new WeakReference<GameCenter>(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// agsClient is set only once the service has reported ready, so shutdown is skipped if it
		// never connected.
		if (agsClient != null) {
			AmazonGamesClient.shutdown();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Initialized again on each resume; agsClient is filled in later in the callback, not
		// here.
		AmazonGamesClient.initialize(getActivity(), callback, myGameFeatures);
	}


	
	@Override
	public void onPause() {
		super.onPause();
		
		if (agsClient != null) {
			// Releases the client on pause, matching the initialize call in onResume.
			AmazonGamesClient.release();
		}
	}

	

	
	private AmazonGamesCallback callback = new AmazonGamesCallback() {
		@Override
		public void onServiceNotReady(AmazonGamesStatus status) {
			Log.w(LOG_TAG, "AmazonGamesCallback::onServiceNotReady:" + status.toString());
		}

		@Override
		public void onServiceReady(AmazonGamesClient amazonGamesClient) {
			// Kept so that score and leaderboard calls can run; they return early while this is
			// still null.
			agsClient = amazonGamesClient;

			Log.w(LOG_TAG, "AmazonGamesCallback::onServicetReady");

			final AGResponseHandle<RequestPlayerResponse> handle = amazonGamesClient.getPlayerClient().getLocalPlayer();
			handle.setCallback(new AGResponseCallback<RequestPlayerResponse>() {
				@Override
				public void onComplete(RequestPlayerResponse result) {
					if (!result.isError()) {
						final Player player = result.getPlayer();
						final String name = player.getAlias();
						Log.w(LOG_TAG, name + " are loged in");
						
						// nativeOnSignIn must run on the GL thread; getActivity() is null if the
						// fragment is detached when the reply arrives, and then nothing is reported.
						Cocos2dxActivity activity = (Cocos2dxActivity)getActivity();
						if (activity == null) return;
						activity.runOnGLThread(new Runnable () {
							@Override
							public void run () {
								nativeOnSignIn(name);
							}
						});

					} else {
						// handle error
						Log.w(LOG_TAG, result.toString());
					}
				}
			});
		}
	};
	
	/** enumerate features needed for this game */
	EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(
			AmazonGamesFeature.Leaderboards
			);
	
	/** Submits a new score to the given leaderboard, if the client is ready.
	 */
	protected void reportScore_(final String id, final long score) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread, so agsClient is read on the same thread that the ready
				// callback set it from.
				if (agsClient == null) return;

				final LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
				final AGResponseHandle<SubmitScoreResponse> handle =
						lbClient.submitScore(id, score);

				handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
					@Override
					public void onComplete(SubmitScoreResponse result) {
						// The result is ignored either way; a failed score is not retried.
						if (result.isError()) {
							// Failed to submit the score...
						} else {
							// The score was successfully submitted...
						}
					}
				});
			}
		});
	}

	/** Shows the specified leaderboard in an overlay. If this is called by
	 * someone who is not signed in, the sign-in page is shown instead.
	 */
	protected void showLeaderboard_(final String id) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Before the service is ready the call does nothing, without even a sign-in
				// prompt.
				if (agsClient == null) return;
				final PlayerClient plClient = agsClient.getPlayerClient();

				// check to see if this is a user
				if (plClient.isSignedIn()) {
					// yes, go ahead and show the leaderboard
					final LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
					lbClient.showLeaderboardOverlay(id);

				} else {
					// no, this is a guest so prompt them to sign in.
					agsClient.showSignInPage();
				}
			}
		});
	}

	/**
	 * Called with the player's alias once the local player has been fetched.
	 */
	private native static void nativeOnSignIn(String playerName);
	
	///////////////////////////////////////////////////////////////////////////
	// Static Interface
	//
	private static WeakReference<GameCenter> sSelfRef;
	
	public static void reportScore(final String id, final long score) {
		// Throws NullPointerException if onCreate has not run yet or the fragment has been
		// collected.
		sSelfRef.get().reportScore_(id, score);
	}
	
	public static void showLeaderboard(final String id) {
		sSelfRef.get().showLeaderboard_(id);
	}
}
