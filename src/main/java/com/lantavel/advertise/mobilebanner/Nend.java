/*
 * Adapts one ad network's banner view to the rotating layout. handle builds and loads a NendAdView
 * from static config values. The listener callbacks then either pass a received view to the layout
 * for display and schedule the next rotation, or ask the layout to roll over to another ration.
 */
package com.lantavel.advertise.mobilebanner;

import android.app.Activity;

import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.adwhirl.AdWhirlLayout;
import com.lantavel.adwhirl.adapters.AdWhirlAdapter;
import com.lantavel.adwhirl.obj.Ration;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class Nend extends AdWhirlAdapter implements NendAdListener {
    private NendAdView mView; 

    public Nend(AdWhirlLayout adWhirlLayout, Ration ration) {
        super(adWhirlLayout, ration);
    }
    
    @Override
    public void handle() {
        // The layout is held weakly; once it has been collected, nothing loads and no rollover
        // happens.
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout == null) {
            return;
        }

        Activity activity = adWhirlLayout.activityReference.get();
        if (activity == null) {
            return;
        }

        // Missing configuration skips straight to the rollover ration without making a request.
        if (mobilebanner.nend.apiKey==null||mobilebanner.nend.spotId==0) {
        	adWhirlLayout.rollover();
        	return;
        }
        
        mView = new NendAdView(activity, mobilebanner.nend.spotId, mobilebanner.nend.apiKey);
        mView.setListener(this);
        mView.loadAd();
    }

    @Override
    public void willDestroy() {
        if (mView != null) {
            mView.pause();
            mView.setListener(null);
            mView = null;
        }
    }

    @Override
    public void onReceiveAd(NendAdView adView) {
        AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if(adWhirlLayout!=null && adView instanceof NendAdView) {
            // The view is paused and its listener removed before display, so further callbacks
            // from it no longer reach this adapter.
            adView.pause();
            adView.setListener(null);
            // Clears the rollover state, posts the view to the layout's handler for pushSubView,
            // and schedules the next rotation after extra.cycleTime seconds.
            adWhirlLayout.adWhirlManager.resetRollover();
            adWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirlLayout, adView));
            adWhirlLayout.rotateThreadedDelayed();
        }

    }

    @Override
	public void onFailedToReceiveAd(NendAdView adView) {
        adView.pause();
        adView.setListener(null);
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
        if (adWhirlLayout != null) {
        	adWhirlLayout.rollover();
        }
	}

    @Override
    public void onClick(NendAdView adView) {
    }

    @Override
    public void onDismissScreen(NendAdView adView) {
    }
}
