/*
 * Wraps an AdWhirl rotation layout in a frame sized to one banner. The frame shows only when two
 * flags are both true: the caller asked to show it, and the last ad loaded. Callers set the first
 * flag through setVisibility or show, and the AdWhirl listener sets the second. updateVisibility
 * combines the two and applies the result through the superclass, so the override is not entered
 * again.
 */
package com.lantavel.advertise.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lantavel.advertise.config.configstore;
import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.adwhirl.AdWhirlLayout;
import com.lantavel.adwhirl.AdWhirlListener;
import com.lantavel.adwhirl.AdWhirlManager;
import com.lantavel.adwhirl.util.AdWhirlUtil;

public class ADNBanner extends FrameLayout {

    /**
     * Child layout sized to one 320x50 banner; the listener attached in the constructor reports
     * its load results into the state array.
     */
    private AdWhirlLayout mAdWhirl;

    /*-------------------------------------------------------------------------
     * 表示状態管理
     *-------------------------------------------------------------------------*/

    /*** 表示状態 (自分自身の setVisibility コールの情報) */
    private final int STATE_SHOW = 0;

    /*** 表示中 (ロードの状態、完了なら表示中とみなす) */
    private final int STATE_LOAD = 1;

    /*** 表示状態の配列 */
    private boolean[] mShowState = new boolean[2];

    /* (非 Javadoc)
     * setVisibility コールの状態をキャパして、状態に応じて自分自身の表示非表示を決定します。
     * 「ロード中」の状態ならば、ロード完了で「表示」する。
     * 「表示」コールでも、ロードが完了していなければ「非表示」のままとする。
     * 「非表示」コールで、「ロード中」や「表示中」に関わらず「非表示」とする。
     */
    @Override
    public void setVisibility (int visibility) {
        // Records only the request; a VISIBLE call still leaves the frame GONE until an ad has
        // loaded, and both INVISIBLE and GONE count as hide.
        mShowState[STATE_SHOW] = (visibility == View.VISIBLE);
        updateVisibility ();
    }

    /* (非 Javadoc)
     * 表示・非表示を切り替える。
     */
    public void show(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /*
     * 状態に応じて自分自身の表示非表示を決定します。
     */
    private void updateVisibility () {
        // Any mix other than both true ends as GONE rather than INVISIBLE, so the hidden banner
        // takes no layout space.
        if (mShowState[STATE_SHOW] && mShowState[STATE_LOAD]) {
            super.setVisibility (View.VISIBLE);
        } else {
            super.setVisibility (View.GONE);
        }
    }

    /*-------------------------------------------------------------------------
     * コンストラクタ
     *-------------------------------------------------------------------------*/

    /*
     * コンストラクタ
     */
    public ADNBanner(Activity activity) {
        super(activity);

        // Calls the superclass directly so the frame starts hidden without going through the
        // state-recording override.
        super.setVisibility(View.GONE);
        mShowState[STATE_SHOW] = false;

        // 320x50 を Dpi に変換
        double t_density = AdWhirlUtil.getDensity(activity);
        // Adding 0.5 before the int cast rounds to the nearest pixel; density 1.5 gives 480.5,
        // which becomes 480 wide, and 75.5, which becomes 75 high.
        int mobileBannerWidth  = (int) (320 * t_density + 0.5);
        int mobileBannerHeight = (int) ( 50 * t_density + 0.5);

        // AdWhirl のコンフィグのタイムアウト
        long ADWHIRL_TIMEOUT_MS = 16 * 60 * 60 * 1000;
        // 16 hours is 57,600,000 ms, which fits in an int; when configstore.debug is set, -1 is
        // passed instead.
        ADWHIRL_TIMEOUT_MS = (configstore.debug ? -1 : ADWHIRL_TIMEOUT_MS);
        AdWhirlManager.setConfigExpireTimeout(ADWHIRL_TIMEOUT_MS);

        // AdWhirl のインスタンス
        mAdWhirl = new AdWhirlLayout(activity, mobilebanner.adwhirl);
        mAdWhirl.setMaxWidth(mobileBannerWidth);
        mAdWhirl.setMaxHeight(mobileBannerHeight);
        addView(mAdWhirl, mobileBannerWidth, mobileBannerHeight);

        // Listener
        mAdWhirl.adWhirlListener = new AdWhirlListener() {

            @Override
            public void adWillShow() {
                mShowState[STATE_LOAD] = true;
                updateVisibility();
            }

            @Override
            public void didFailLoad() {
                mShowState[STATE_LOAD] = false;
                updateVisibility();
            }

        };
    }

}
