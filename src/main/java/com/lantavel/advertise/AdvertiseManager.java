/*
 * A support-library Fragment that hosts every ad view inside one RelativeLayout and ties ad SDK
 * and config work to its lifecycle. onCreate fills in the endpoint URLs, builds the ConfigStore
 * and registers itself with AdvertiseController. onCreateView makes the layout, and
 * onActivityCreated sizes it, places the banners and adds offer-wall and interstitial child
 * fragments. onStart fetches config when it has expired and onStop saves it. The show methods are
 * null-guarded, so commands for views that were never created are ignored.
 */
package com.lantavel.advertise;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lantavel.advertise.banner.ADNBanner;
import com.lantavel.advertise.banner.HouseBanner;
import com.lantavel.advertise.config.configstore;
import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.advertise.config.newscenter;
import com.lantavel.advertise.config.rectangle;
import com.lantavel.advertise.interstitial.InterstitialAdapter;
import com.lantavel.advertise.interstitial.InterstitialLoader;
import com.lantavel.advertise.mobilebanner.MobileBanner;
import com.lantavel.advertise.offerwall.OfferWallAdpter;
import com.lantavel.advertise.offerwall.OfferWallLoader;
import com.lantavel.advertise.rectangle.ResultRect;
import com.lantavel.adwhirl.util.AdWhirlUtil;
import com.lantavel.gameactivity.DesignSetting;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

import org.apache.commons.lang3.StringUtils;

public class AdvertiseManager extends Fragment
{
	static final String LOG_TAG =  AdvertiseManager.class.getSimpleName();
	/**
	 * Given to the root view in onActivityCreated and passed as the container id when the child
	 * fragments are added.
	 */
	static final int CONTENT_VIEW_ID = 1;
	protected RelativeLayout mLayoutView;

	protected ConfigStore mConfig;
	protected AdvertiseController mController;

	protected MobileBanner mMobileBanner;
	protected HouseBanner mHouseBanner;
	protected ADNBanner mADNBanner;
	protected ResultRect mRectResult;
	protected OfferWallAdpter mOfferWall;
	protected InterstitialAdapter mInterstitial;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//apply config/banner2/result-webview url
		if (configstore.name  != null)
		{
			// In release builds (debug false) all four URLs are always overwritten with the
			// derived ones. In debug builds only blank ones are filled, so a preset debug URL
			// survives. For example, name "game" gives a config URL ending in
			// "/config/android/game.json".
			boolean isRelease = !configstore.debug;
			if (isRelease || StringUtils.isBlank(configstore.url))
				configstore.url = "https://adserver.example/config/android/" + configstore.name + ".json";
			if (isRelease || StringUtils.isBlank(mobilebanner.adwhirl))
				mobilebanner.adwhirl = "https://adserver.example/banner2/android/" + configstore.name + ".json";
			if (isRelease || StringUtils.isBlank(rectangle.url))
				rectangle.url = "https://adserver.example/result-webview/android/" + configstore.name + ".html";
			if (isRelease || StringUtils.isBlank(newscenter.url))
				newscenter.url = "https://adserver.example/news/android/" + configstore.name + ".json";
		}

		// The constructor only loads the saved config. configstore.url, set above, is read later,
		// when onStart calls requestDataWithInterval.
		mConfig = new ConfigStore(getActivity());
		// Puts this fragment in the controller's static weak reference, so controller commands
		// reach it from here on.
		mController = new AdvertiseController(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayoutView = new RelativeLayout(getActivity());
		return mLayoutView;
	}

	public void updateLayout()
	{
		// Does nothing until the frame height is known. The cast below requires the parent to be a
		// FrameLayout.
		if (DesignSetting.getFrameHeight() > 0)
		{
			int orientation = getResources().getConfiguration().orientation;

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getView().getLayoutParams();
			// Scales the design size to pixels and centres it; for example, a design width of 640
			// with scale x 1.5 gives 960.
			params.width = (int)(DesignSetting.getDesignWidth() * DesignSetting.getScale().x);
			params.height = (int)(DesignSetting.getDesignHeight() * DesignSetting.getScale().y);
			params.gravity = Gravity.CENTER;
			getView().setLayoutParams(params);

			// Portrait uses either one top-centred mobile banner (forceSingle) or a house banner
			// on top plus an ADN banner at the bottom. Landscape uses a top-right mobile banner.
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				if (mobilebanner.forceSingle)
					createMobileBannerPortrait(mLayoutView);
				else
				{
					createHouseBanner(mLayoutView);
					createADNBanner(mLayoutView);
				}
			}
			else
				createMobileBanner(mLayoutView);
			createResultRect(mLayoutView, rectangle.frameResId);
			// Applies the visibility held in native code to the new views. A view not created on
			// this pass stays null, and its show call does nothing.
			showHouseAd(mController.nativeGetHouseAdState());
			showHouseBanner(mController.nativeGetHouseBannerState());
			showADNBanner(mController.nativeGetADNBannerState());
			showResultRectangleAd(mController.nativeGetResultRectangleAdState());
		}
	}

	protected void createMobileBannerPortrait(RelativeLayout layoutView)
	{
		mMobileBanner = new MobileBanner(getActivity());
		RelativeLayout.LayoutParams param;
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutView.addView(mMobileBanner, param);
	}

	protected void createMobileBanner(RelativeLayout layoutView)
	{
		mMobileBanner = new MobileBanner(getActivity());
		RelativeLayout.LayoutParams param;
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutView.addView(mMobileBanner, param);
	}

	protected void createADNBanner(RelativeLayout layoutView)
	{
		mADNBanner = new ADNBanner(getActivity());
		RelativeLayout.LayoutParams param;
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutView.addView(mADNBanner, param);
	}

	protected void createHouseBanner(RelativeLayout layoutView)
	{
		mHouseBanner = new HouseBanner(getActivity());
		RelativeLayout.LayoutParams param;
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutView.addView(mHouseBanner, param);
	}

	protected void createResultRect(RelativeLayout layoutView, int frameID)
	{
		// A frame id of 0 or less means no result rectangle, so mRectResult stays null and the
		// show and rotate calls become no-ops.
		if (frameID > 0)
		{
			mRectResult= new ResultRect(getActivity());
			RelativeLayout.LayoutParams rectangleParam;
			rectangleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rectangleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rectangleParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The margin is multiplied by the factor getDensity returns; for example, 50 with a
			// factor of 2.0 gives a 100-pixel margin.
			rectangleParam.bottomMargin = (int)(rectangle.rectResultBottomMargin * AdWhirlUtil.getDensity(getActivity()));
			layoutView.addView(mRectResult, rectangleParam);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Fragment views need an id to act as a container; the same CONTENT_VIEW_ID is passed to
		// tx.add below.
		getView().setId(CONTENT_VIEW_ID);	//container id for the child fragments added below

		// Called here rather than in onCreate because it needs getView(), which exists only after
		// onCreateView.
		updateLayout();

		//for offerwall, interstitial
		final FragmentManager manager = getChildFragmentManager();
		FragmentTransaction tx = manager.beginTransaction();

		// Looking up by tag first reuses child fragments the manager restored after recreation
		// instead of adding a second copy.
		mOfferWall = (OfferWallAdpter)manager.findFragmentByTag("offerwall");
		if (mOfferWall == null)
		{
			mOfferWall = OfferWallLoader.draw(this);
			tx.add(CONTENT_VIEW_ID, mOfferWall, "offerwall");
		}

		mInterstitial = (InterstitialAdapter)manager.findFragmentByTag("interstitial");
		if (mInterstitial == null)
		{
			mInterstitial = InterstitialLoader.draw(this);
			tx.add(CONTENT_VIEW_ID, mInterstitial, "interstitial");
		}

		// Both adds are committed together. commit is asynchronous, so the child fragments attach
		// after this method returns.
		tx.commit();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Starts a download only if no request is in flight and the stored config has expired.
		mConfig.requestDataWithInterval();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Saves the fetched content and its timestamp so the next launch can skip a fetch until
		// the interval passes.
		mConfig.saveData(getActivity());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The i-mobile SDK runs only while the fragment is resumed and is stopped again in
		// onPause.
		ImobileSdkAd.startAll();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		ImobileSdkAd.stopAll();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		ImobileSdkAd.activityDestory();
	}

	/**
	 * Makes a weighted random pick from the category's map of class simple names to weights. Each
	 * name whose class exists under packageName is added to a list as many times as its weight.
	 * After a shuffle the first entry wins. For {"A":3,"B":1}, the list holds A three times and B
	 * once, so A wins three times in four. Returns null when the category is absent or no listed
	 * class exists.
	 */
	public String drawClassPathFromConfig(String category, String packageName)
	{
		Map<?, ?> config = mConfig.findConfig(category);
		ArrayList<String> dice = new ArrayList<String>();
		if (config != null)
		{
			for (Map.Entry<?, ?> e : config.entrySet())
			{
				String name = (String)e.getKey();

				//ここでクラス存在チェック
				try
				{
					String className = packageName + "." + name;
					// Used only as an existence check. ClassNotFoundException is swallowed below,
					// so that name is skipped.
					Class.forName(className);
					BigDecimal rate = (BigDecimal) e.getValue();
					// intValue truncates, so a weight of 2.7 adds two entries, and a weight of 0
					// or less adds none.
					for (int i = 0; i < rate.intValue(); i++) 
						dice.add(name);
				} catch (ClassNotFoundException ex)
				{
				}

			}
		}
		String ret = null;
		if (dice.size() > 0)
		{
			Collections.shuffle(dice);
			ret = packageName + "." + dice.get(0);
		}
		return ret;
	}

	public void showHouseAd(boolean bShow)
	{
		if (mMobileBanner != null)
			mMobileBanner.showHouseAd(bShow);
	}

	public void showAdWhirlBanner(boolean bShow)
	{
		if (mMobileBanner != null)
			mMobileBanner.showAdWhirlBanner(bShow);
	}

	public void showHouseBanner(boolean bShow)
	{
		if ( mHouseBanner != null )
			mHouseBanner.show(bShow);
	}

	public void showADNBanner(boolean bShow)
	{
		if (mADNBanner != null)
			mADNBanner.show(bShow);
		// Also toggles the AdWhirl part of the mobile banner. In landscape, where only the mobile
		// banner exists, the ADN state controls it.
		if (mMobileBanner != null)
			mMobileBanner.showAdWhirlBanner(bShow);
	}

	public void showResultRectangleAd(boolean bShow)
	{
		if (mRectResult != null)
			mRectResult.visible(bShow);
	}

	public void rotateResultRectangleAd()
	{
		if (mRectResult != null)
			mRectResult.rotateAd();
	}

	public void showOfferWallAd()
	{
		if (mOfferWall != null)
			mOfferWall.showOfferWall();
	}

	public void showInterstitialAd()
	{
		if (mInterstitial != null)
			mInterstitial.showInterstitial();
	}
}
