/*
 * Base fragment for offer walls; each subclass opens its wall in showOfferWall.
 */
package com.lantavel.advertise.offerwall;

import android.support.v4.app.Fragment;

abstract public class OfferWallAdpter extends Fragment {
	public abstract void showOfferWall();
}
