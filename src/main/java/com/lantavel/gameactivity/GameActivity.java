/*
 * Hosts the cocos2d-x game and attaches its helper fragments in one transaction: an advertising
 * fragment placed in the frame layout, plus headless game-center, news and review fragments. Each
 * add is skipped when a fragment with that tag already exists, so a recreated activity whose
 * fragments were restored gets no duplicates. Flurry analytics runs only when a key is configured,
 * with its session opened in onStart and closed in onStop. Activity results are passed on to
 * whichever game-center fragment holds the tag.
 */
package com.lantavel.gameactivity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.lantavel.advertise.AdvertiseManager;
import com.lantavel.advertise.config.analytics;
import com.lantavel.nativegamekit.NativeGameKit;
import com.lantavel.nativegamekit.UserReview;
import com.lantavel.newscenter.NewsCenter;
import com.flurry.android.FlurryAgent;

import org.apache.commons.lang3.StringUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
	
	private static final String LOG_TAG = GameActivity.class.getSimpleName();
	
	private static int CONTENT_VIEW_ID = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w(LOG_TAG, "onCreate(" + savedInstanceState + ")");
		super.onCreate(savedInstanceState);
		
		// The advertising fragment is added into the view with this id, so the layout must carry
		// it before the transaction commits.
		mFrameLayout.setId(CONTENT_VIEW_ID);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		NativeGameKit.setActivity(this);

		// fragment additional works
		FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        
		// add advertise manager fragment
		if (fm.findFragmentByTag("advertise") == null) {
			AdvertiseManager fragment = new AdvertiseManager();
			tx.add(CONTENT_VIEW_ID, fragment, "advertise");
		}

		// add game center fragment
		if (fm.findFragmentByTag("gamecenter") == null) {
			Fragment fragment = null;
			// The store variant comes from the package name: an Amazon build gets the AGS
			// fragment, and any other build gets the Play Games one.
			if (StoreHelper.isAmazonApp(getPackageName())) {
				fragment = new com.lantavel.gamecenter.ags.GameCenter();  // for Amazon AGS
			} else {
				fragment = new com.lantavel.gamecenter.gms.GameCenter(); // for android Play Game Services
			}
			tx.add(fragment, "gamecenter");
		}
		
		// add news center fragment
		if (fm.findFragmentByTag("newscenter") == null) {
			NewsCenter fragment = new NewsCenter();
			tx.add(fragment, "newscenter");
		}
		// add user review fragment
		if (fm.findFragmentByTag("userreview") == null) {
			UserReview fragment = new UserReview();
			tx.add(fragment, "userreview");
		}
		
		tx.commit();

		// The same non-empty-key check guards onStart and onStop, so sessions only begin and end
		// when init has run.
		if (StringUtils.isNotEmpty(analytics.flurry)) {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, analytics.flurry);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.w(LOG_TAG, "onStart");

	  if (StringUtils.isNotEmpty(analytics.flurry)) {
	    FlurryAgent.onStartSession(this, analytics.flurry);
	  }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.w(LOG_TAG, "onStop");
		
		if (StringUtils.isNotEmpty(analytics.flurry)) {
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.w(LOG_TAG, "onDestroy");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// pass through to game center fragment
		FragmentManager fm = getSupportFragmentManager();
		// Looked up by tag, so this works for either store variant; the request code, result code
		// and data pass through unchanged.
		Fragment frag = fm.findFragmentByTag("gamecenter");
		if (frag != null) {
			frag.onActivityResult(requestCode, resultCode, data);
		}
	}
}
