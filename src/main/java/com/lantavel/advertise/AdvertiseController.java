/*
 * Static entry points that forward ad commands to the most recently constructed AdvertiseManager
 * on its activity's UI thread. The constructor stores the manager in a static weak reference. Each
 * static method wraps one manager call in a Runnable and passes it to runOnUiThread, which drops
 * it unless a manager with an attached activity is still reachable. The native getters are
 * implemented outside Java, and AdvertiseManager.updateLayout reads them to set initial banner
 * visibility.
 */
package com.lantavel.advertise;

import java.lang.ref.WeakReference;

public class AdvertiseController
{
	/**
	 * Shared by all instances: each constructor overwrites it, so only the newest manager receives
	 * calls. Being weak, it does not keep a discarded fragment alive.
	 */
	protected static WeakReference<AdvertiseManager> mManagerRef;

	public AdvertiseController(AdvertiseManager manager)
	{
		mManagerRef = new WeakReference<AdvertiseManager>(manager);
	}

	static protected void runOnUiThread(Runnable runnable)
	{
		// Dropped when no manager was ever registered, the reference was cleared or the manager is
		// no longer attached to an activity.
		AdvertiseManager manager = mManagerRef == null ? null : mManagerRef.get();
		if (manager != null && manager.getActivity() != null)
			manager.getActivity().runOnUiThread(runnable);
	}

	public static void updateLayout()
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().updateLayout();
				}
			});
	}

	/**
	 * Returns before the manager acts. bShow is final so the anonymous Runnable can capture it for
	 * the later UI-thread call.
	 */
	public static void showHouseAd(final boolean bShow)
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().showHouseAd(bShow);
				}
			});
	}

	public static void showHouseBanner(final boolean bShow)
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().showHouseBanner(bShow);
				}
			});
	}

	public static void showADNBanner(final boolean bShow)
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().showADNBanner(bShow);
				}
			});
	}

	public static void showAdWhirlBanner(final boolean bShow)
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().showAdWhirlBanner(bShow);
				}
			});
	}
	
	public static void showResultRectangleAd(final boolean bShow)
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().showResultRectangleAd(bShow);
				}
			});
	}

	public static void rotateResultRectangleAd()
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().rotateResultRectangleAd();
				}
			});
	}

	public static void showOfferWallAd()
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().showOfferWallAd();
				}
			});
	}

	public static void showInterstitialAd()
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mManagerRef.get().showInterstitialAd();
				}
			});
	}

	/**
	 * Implemented in native code and read by AdvertiseManager.updateLayout to apply the current
	 * state to newly created views.
	 */
	public native static boolean nativeGetTitleIconAdState();
	public native static boolean nativeGetResultIconAdState();
	public native static boolean nativeGetResultRectangleAdState();
	public native static boolean nativeGetHouseAdState();
	public native static boolean nativeGetHouseBannerState();
	public native static boolean nativeGetADNBannerState();
}
