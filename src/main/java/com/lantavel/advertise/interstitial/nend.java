/*
 * Interstitial adapter for nend: onCreate starts loading with the configured api key and spot id,
 * and showInterstitial shows that spot.
 */
package com.lantavel.advertise.interstitial;

import android.os.Bundle;

import com.lantavel.advertise.config.interstitial;

import net.nend.android.NendAdInterstitial;

public class nend extends InterstitialAdapter {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nend Loading
        NendAdInterstitial.loadAd(
                getActivity(),
                interstitial.nend.apiKey,
                interstitial.nend.spotId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showInterstitial() {
        // Shows the ad whose loading started in onCreate, so it is meant to be called after the
        // fragment has been created.
        NendAdInterstitial.showAd(
                getActivity(),
                interstitial.nend.spotId);
    }

}
