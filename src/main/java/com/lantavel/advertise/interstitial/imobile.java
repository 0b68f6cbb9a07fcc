/*
 * Interstitial adapter for i-mobile: onCreate registers and starts a full-screen spot, and
 * showInterstitial displays it. The publisher and media ids come from the banner config and the
 * spot id from the interstitial config.
 */
package com.lantavel.advertise.interstitial;

import android.os.Bundle;

import com.lantavel.advertise.config.interstitial;
import com.lantavel.advertise.config.mobilebanner;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class imobile extends InterstitialAdapter {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because a support Fragment is attached before onCreate.
        ImobileSdkAd.registerSpotFullScreen(
                getActivity(),
                mobilebanner.imobile.pushlisherId,
                mobilebanner.imobile.mediaId,
                interstitial.imobile.spotId);
        ImobileSdkAd.start(
                interstitial.imobile.spotId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showInterstitial() {
        ImobileSdkAd.showAd(
                getActivity(),
                interstitial.imobile.spotId);
    }

}
