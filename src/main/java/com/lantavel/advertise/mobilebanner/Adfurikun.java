/*
 * AdWhirl adapter that puts an Adfurikun view into the rotation. Each handle call first checks
 * that the layout and activity still exist. It creates the Adfurikun view once, then either
 * inserts it and schedules the next rotation, or rolls over while the view is still loading.
 * willDestroy releases the view.
 */
package com.lantavel.advertise.mobilebanner;

import android.app.Activity;

import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.adwhirl.AdWhirlLayout;
import com.lantavel.adwhirl.adapters.AdWhirlAdapter;
import com.lantavel.adwhirl.obj.Ration;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

public class Adfurikun extends AdWhirlAdapter {

    /**
     * Created on the first handle call that passes the checks and reused by later calls until
     * willDestroy clears it.
     */
    private AdfurikunLayout mAdfurikunLayout;

    public Adfurikun(AdWhirlLayout adWhirlLayout, Ration ration) {
        super(adWhirlLayout, ration);
    }

    /**
     * AdWhirlLayout と Activity は WeakReference で保持されている。
     * AdWhirlLayout や Activity がすでに GC されているのなら何もせずに、
     * 維持されている場合のみ後の処理を行う。
     */
    @Override
    public void handle() {

        // AdWhirl
        AdWhirlLayout adWhirl = adWhirlLayoutReference.get();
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
        if (mobilebanner.adfurikun.id == null) {
            // 活性試験に通らなかった
            adWhirl.rollover();
            return;
        }

        // Adfurikun Layout の生成
        if (mAdfurikunLayout == null) {
            mAdfurikunLayout = new AdfurikunLayout(activity);
            mAdfurikunLayout.setAdfurikunAppKey(mobilebanner.adfurikun.id);
            // Runs once, when the view is created, not on each rotation.
            mAdfurikunLayout.onResume();
        }

        // 広告のロード状況を確認
        if (mAdfurikunLayout.isLoadFinished()) {

            // 次の広告へ切り替える
            mAdfurikunLayout.nextAd();

            // ローテーションのリトライカウンタを初期化
            adWhirl.adWhirlManager.resetRollover();

            // AdWhirl に挿し込む
            adWhirl.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirl, mAdfurikunLayout));

            // AdWhirl のローテーションを次の時間に設定
            adWhirl.rotateThreadedDelayed();

        } else {
            // 広告ロード中は次のローテーションで挿し込む
            adWhirl.rollover();
        }
    }

    @Override
    public void willDestroy() {
        if (mAdfurikunLayout != null) {
            mAdfurikunLayout.destroy();
            mAdfurikunLayout = null;
        }
    }

}
