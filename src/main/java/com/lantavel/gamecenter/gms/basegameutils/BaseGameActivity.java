/*
 * Forwards the fragment's create, start, stop and activity-result callbacks to one GameHelper,
 * with this fragment as its sign-in listener. Subclasses must supply onSignInSucceeded and
 * onSignInFailed, and they reach the client and sign-in through the protected helpers.
 */
package com.lantavel.gamecenter.gms.basegameutils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Headless fragment (not an activity, despite the name) that owns a GameHelper for its activity
 * and passes the lifecycle on to it.
 */
public abstract class BaseGameActivity extends Fragment implements GameHelper.GameHelperListener {
	private GameHelper mHelper;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// getActivity() is attached by onCreate, and every later method dereferences mHelper, so
		// none of them may run before onCreate.
		mHelper = new GameHelper(getActivity(), this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mHelper.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mHelper.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	public GameHelper getGameHelper() {
		return mHelper;
	}
	
	protected GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}
	
	protected boolean isSignedIn() {
		return mHelper.isSignedIn();
	}
	
	protected void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}
}
