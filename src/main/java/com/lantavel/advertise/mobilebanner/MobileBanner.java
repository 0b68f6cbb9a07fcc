/*
 * Stacks an AdWhirl rotation and a house web banner in one banner-sized frame and decides which of
 * them is visible. Each layer has a flag pair: whether it is preferred and whether it has loaded.
 * The show methods set the preference, while the AdWhirl listener and the house callbacks update
 * the load flags. Each path then switches the two layers' visibility, falling back to the other
 * layer when the preferred one has not loaded.
 */
package com.lantavel.advertise.mobilebanner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lantavel.advertise.config.configstore;
import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.adwhirl.AdWhirlLayout;
import com.lantavel.adwhirl.AdWhirlListener;
import com.lantavel.adwhirl.AdWhirlManager;
import com.lantavel.adwhirl.util.AdWhirlUtil;

public class MobileBanner extends FrameLayout
        implements HouseBanner.Callback {

    private HouseBanner mHouse;
    /**
     * Added before the house banner, so the house banner is drawn above it when both are visible.
     */
    private AdWhirlLayout mAdWhirl;

    /*-------------------------------------------------------------------------
     * 表示状態管理
     *-------------------------------------------------------------------------*/

    /*** 表示状態 (自身の setVisibility コールの情報) */
    private final int STATE_SHOW = 0;

    /*** 表示中 (ロードの状態、完了なら表示中とみなす) */
    private final int STATE_LOAD = 1;

    /*** 表示状態の配列 */
    private boolean[] mHouseAdState = new boolean[2];
    /**
     * Indexed by STATE_SHOW and STATE_LOAD; all four flags start false, so nothing is shown until
     * a show method is called.
     */
    private boolean[] mAdWhirlState = new boolean[2];

    /*-------------------------------------------------------------------------
     * コンストラクタ
     *-------------------------------------------------------------------------*/

    public MobileBanner(final Activity activity) {

        // スーパークラス
        super(activity);

        // 320x50 を Dpi に変換
        double t_density = AdWhirlUtil.getDensity(activity);
        int mobileBannerWidth  = (int) (320 * t_density + 0.5);
        int mobileBannerHeight = (int) ( 50 * t_density + 0.5);

        // AdWhirl のコンフィグのタイムアウト
        long ADWHIRL_TIMEOUT_MS = 16 * 60 * 60 * 1000;
        // The same 16-hour expiry as ADNBanner, or -1 when configstore.debug is set.
        ADWHIRL_TIMEOUT_MS = (configstore.debug ? -1 : ADWHIRL_TIMEOUT_MS);
        AdWhirlManager.setConfigExpireTimeout(ADWHIRL_TIMEOUT_MS);

        // AdWhirl のインスタンス
        mAdWhirl = new AdWhirlLayout(activity, mobilebanner.adwhirl);
        mAdWhirl.setMaxWidth(mobileBannerWidth);
        mAdWhirl.setMaxHeight(mobileBannerHeight);
        addView(mAdWhirl, mobileBannerWidth, mobileBannerHeight);

        // AdWhirl のイベントハンドラ
        mAdWhirl.adWhirlListener = new AdWhirlListener() {
            @Override
            public void adWillShow() {
                mAdWhirlState[STATE_LOAD] = true;
                // When AdWhirl is preferred, it takes over from the house banner as soon as an ad
                // arrives.
                if (mAdWhirlState[STATE_SHOW]) {
                    mHouse.setVisibility(INVISIBLE);
                    mAdWhirl.setVisibility(VISIBLE);
                }
                // If the house banner is preferred but not visible, for example because it has not
                // loaded yet, AdWhirl fills the slot meanwhile.
                if (mHouseAdState[STATE_SHOW]
                    && mHouse.getVisibility() != VISIBLE) {
                    mAdWhirl.setVisibility(VISIBLE);
                }
            }

            @Override
            public void didFailLoad() {
                mAdWhirlState[STATE_LOAD] = false;
                mAdWhirl.setVisibility(INVISIBLE);
                // Falls back to the house banner only if its page loaded.
                if (mHouseAdState[STATE_LOAD]) {
                    mHouse.setVisibility(VISIBLE);
                }
            }
        };

        // HouseBanner のインスタンス
        mHouse = new HouseBanner(activity, this);
        addView(mHouse, mobileBannerWidth, mobileBannerHeight);

        // HouseBanner のロード
        if (mobilebanner.home != null) {
            // With a null home the house banner never loads, so its load flag stays false and it
            // never appears as a fallback.
            mHouse.loadUrl(mobilebanner.home);
        }

        // とりあえず非表示にしておく
        mHouse.setVisibility(INVISIBLE);
        mAdWhirl.setVisibility(INVISIBLE);
    }

    /*-------------------------------------------------------------------------
     * ユーティリティ
     *-------------------------------------------------------------------------*/

    /**
     * HouseAd を利用するのかどうかを設定します
     * @param show
     */
    public void showHouseAd(boolean show) {
        // Sets opposite preferences for the two layers; if neither layer has loaded, visibility is
        // left as it is.
        mHouseAdState[STATE_SHOW] = show;
        mAdWhirlState[STATE_SHOW] = !show;

        // HouseAd を表示
        if (show) {
            // For example, show true with only AdWhirl loaded shows AdWhirl, and when the house
            // page later loads, houseBannerDidFinishLoad swaps to the house banner.
            if (mHouseAdState[STATE_LOAD]) {
                mHouse.setVisibility(VISIBLE);
                mAdWhirl.setVisibility(INVISIBLE);
            } else if (mAdWhirlState[STATE_LOAD]) {
                mHouse.setVisibility(INVISIBLE);
                mAdWhirl.setVisibility(VISIBLE);
            }
        } else {
            if (mAdWhirlState[STATE_LOAD]) {
                mHouse.setVisibility(INVISIBLE);
                mAdWhirl.setVisibility(VISIBLE);
            } else if (mHouseAdState[STATE_LOAD]) {
                mHouse.setVisibility(VISIBLE);
                mAdWhirl.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * AdWhirl を表示します
     * @param show
     */
    public void showAdWhirlBanner(boolean show) {
        // Changes only the AdWhirl preference and toggles that layer directly, without checking
        // its load flag or the house banner's visibility.
        mAdWhirlState[STATE_SHOW] = show;

        // AdWhirl を表示
        if (show) {
            mAdWhirl.setVisibility(VISIBLE);
        } else {
            mAdWhirl.setVisibility(INVISIBLE);
        }
    }

    /*-------------------------------------------------------------------------
     * ICallback
     *-------------------------------------------------------------------------*/

    /* (非 Javadoc)
     * @see com.lantavel.advertise.mobilebanner.HouseBanner.Callback#houseBannerDidFinishLoad()
     */
    @Override
    public void houseBannerDidFinishLoad() {
        mHouseAdState[STATE_LOAD] = true;
        if (mHouseAdState[STATE_SHOW]) {
            mHouse.setVisibility(VISIBLE);
            mAdWhirl.setVisibility(INVISIBLE);
        }
        // If AdWhirl is preferred but not visible, the loaded house banner fills the slot.
        if (mAdWhirlState[STATE_SHOW]
            && mAdWhirl.getVisibility() != VISIBLE) {
            mHouse.setVisibility(VISIBLE);
        }
    }

    /* (非 Javadoc)
     * @see com.lantavel.advertise.mobilebanner.HouseBanner.Callback#houseBannerDidFailLoad()
     */
    @Override
    public void houseBannerDidFailLoad() {
        mHouseAdState[STATE_LOAD] = false;
        mHouse.setVisibility(INVISIBLE);
        // AdWhirl takes over only if it has an ad.
        if (mAdWhirlState[STATE_LOAD]) {
            mAdWhirl.setVisibility(VISIBLE);
        }
    }

}
