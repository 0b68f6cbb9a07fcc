/*
 * Fragment base for the interstitial adapters, which load in onCreate and display on
 * showInterstitial.
 */
package com.lantavel.advertise.interstitial;

import android.support.v4.app.Fragment;

public abstract class InterstitialAdapter extends Fragment {

    public abstract void showInterstitial();

}
