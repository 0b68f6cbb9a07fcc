/*
 * Offer wall backed by the GameFeat SDK: the controller is created in onCreate, activated for the
 * host activity on every onStart, and shown for that activity by showOfferWall.
 */
package com.lantavel.advertise.offerwall;

import android.os.Bundle;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class gamefeat extends OfferWallAdpter {
	///
	/// プロパティ
	///
	protected GameFeatAppController mGameFeat;

	///
	/// 初期化
	///
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGameFeat = new GameFeatAppController();
	}
	
	///
	/// ゲームフィートを有効にする
	///
	@Override
	public void onStart() {
		super.onStart();
		// init gamefeat SDK
        mGameFeat.activateGF(getActivity(), false, false, false);
	}

	///
	/// オファーウォール呼び出し
	///
	@Override
	public void showOfferWall() {
		mGameFeat.show(getActivity());
	}
}
