/*
 * AdWhirl adapter that shows an i-mobile inline banner. handle checks that the layout and activity
 * still exist and that all three ids are set. It then builds a wrapper frame, registers and starts
 * the spot, and asks the SDK to draw into the wrapper. The listener inserts the wrapper into
 * AdWhirl when the ad is ready, or rolls over on failure. willDestroy stops the spot and removes
 * the listener.
 */
package com.lantavel.advertise.mobilebanner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.adwhirl.AdWhirlLayout;
import com.lantavel.adwhirl.adapters.AdWhirlAdapter;
import com.lantavel.adwhirl.obj.Ration;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class Imobile extends AdWhirlAdapter {

    /**
     * Replaced by a new frame on each handle call; the listener reads this field when it fires, so
     * it inserts the latest wrapper.
     */
    private FrameLayout mWrapperLayout;

    public Imobile(AdWhirlLayout adWhirlLayout, Ration ration) {
        super(adWhirlLayout, ration);
    }

    @Override
    public void handle() {

        // AdWhirl
        final AdWhirlLayout adWhirl = adWhirlLayoutReference.get();
        if (adWhirl == null) {
            // GC された場合は何もしない
            return;
        }

        // Activity
        Activity activity = adWhirl.activityReference.get();
        if (activity == null) {
            // GC された場合は何もしない
            return;
        }

        // 事前活性試験
        if (mobilebanner.imobile.pushlisherId == null
            || mobilebanner.imobile.mediaId == null
            || mobilebanner.imobile.spotId == null) {
            // 活性試験に通らなかった
            adWhirl.rollover();
            return;
        }

        // imobile Layout の生成
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWrapperLayout = new FrameLayout(activity);
        mWrapperLayout.setLayoutParams(params);

        // imobile Registion
        ImobileSdkAd.registerSpotInline(
                activity,
                mobilebanner.imobile.pushlisherId,
                mobilebanner.imobile.mediaId,
                mobilebanner.imobile.spotId);
        ImobileSdkAd.start(
                String.valueOf(mobilebanner.imobile.spotId));
        ImobileSdkAd.setImobileSdkAdListener(
                String.valueOf(mobilebanner.imobile.spotId),
                new ImobileSdkAdListener() {

            // 準備が完了した時に呼ばれるコールバック
            public void onAdReadyCompleted () {

                // ローテーションのリトライカウンタを初期化
                adWhirl.adWhirlManager.resetRollover();

                // AdWhirl に挿し込む = Imobile 表示 = 自身を表示
                adWhirl.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirl, mWrapperLayout));

                // AdWhirl のローテーションを次の時間に設定
                adWhirl.rotateThreadedDelayed();
            }

            // 準備に失敗した時に呼ばれるコールバック
            public void onFailed (FailNotificationReason reason) {
                // Every failure reason is handled the same way.
                adWhirl.rollover();
            }

        });

        // 広告表示
        ImobileSdkAd.showAdForAdMobMediation(
                activity,
                mobilebanner.imobile.spotId,
                mWrapperLayout);

    }

    @Override
    public void willDestroy() {
        // Only a handle call that got past the checks sets the wrapper, so the spot is stopped
        // only after it was registered.
        if (mWrapperLayout != null) {
            ImobileSdkAd.stop(String.valueOf(mobilebanner.imobile.spotId));
            ImobileSdkAd.setImobileSdkAdListener(
                    String.valueOf(mobilebanner.imobile.spotId), null);
            mWrapperLayout = null;
        }
    }

}
