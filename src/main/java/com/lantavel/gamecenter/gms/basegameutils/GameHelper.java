package com.lantavel.gamecenter.gms.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the games client of an activity: connects on start (unless turned off, until the user
 * asks to sign in), disconnects on stop and tells the listener how sign-in went.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}
	
	private final GoogleApiClient mClient;
	private final GameHelperListener mListener;
	/**
	 * When false, onStart skips connecting until beginUserInitiatedSignIn turns it back on.
	 */
	private boolean mConnectOnStart = true;
	
	public GameHelper(Activity activity, GameHelperListener listener) {
		mClient = new GoogleApiClient(activity, this);
		mListener = listener;
	}
	
	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}
	
	public GoogleApiClient getApiClient() {
		return mClient;
	}
	
	public boolean isSignedIn() {
		return mClient.isConnected();
	}
	
	public void onStart() {
		if (mConnectOnStart) {
			mClient.connect();
		}
	}
	
	public void onStop() {
		// Called even when onStart did not connect.
		mClient.disconnect();
	}
	
	/** Connects, or reports success at once when already signed in. */
	public void beginUserInitiatedSignIn() {
		// The user asked to sign in, so later starts connect again.
		mConnectOnStart = true;
		if (mClient.isConnected()) {
			mListener.onSignInSucceeded();
		} else {
			mClient.connect();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// sign-in needs no resolution activity, so there is nothing to resume here
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// Every connection reports success, including the automatic ones from onStart.
		mListener.onSignInSucceeded();
	}
	
	@Override
	public void onConnectionFailed() {
		mListener.onSignInFailed();
	}
}
