/*
 * Shows the page at mobilebanner.home as a banner. The banner stays hidden until that page
 * finishes loading without an error from the banner host. A WebViewClient tracks load errors,
 * sends taps on off-host links to an external viewer, and feeds the load result into the same
 * two-flag rule that the caller's show requests use, applied through the superclass in
 * updateVisibility. Loading starts at the end of the constructor, once the client is in place.
 */
package com.lantavel.advertise.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.adwhirl.util.AdWhirlUtil;

import org.apache.commons.lang3.StringUtils;

public class HouseBanner extends FrameLayout {

    /**
     * The only child view, sized to one banner.
     */
    private WebView mWebView;
    /**
     * Set by onReceivedError for banner-host failures and cleared when a page starts;
     * onPageFinished reads it to decide the load flag.
     */
    private boolean mLoadError;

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
        // Only records the caller's wish; the frame becomes VISIBLE once the page has also loaded
        // cleanly.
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
    public HouseBanner(final Activity context) {
        super(context);

        super.setVisibility(View.GONE);
        mShowState[STATE_SHOW] = false;

        // インスタンス
        mWebView = new WebView(context);
        mWebView.setFocusable(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        // Default Settings
        WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setSaveFormData(false);
        s.setSupportZoom(false);

        // 320x50 を Dpi に変換
        double t_density = AdWhirlUtil.getDensity(context);
        // These casts truncate without rounding, so density 1.5 gives 480x75 and density 1.33
        // gives 425x66.
        int mobileBannerWidth  = (int) (320 * t_density);
        int mobileBannerHeight = (int) ( 50 * t_density);
        addView(mWebView, mobileBannerWidth, mobileBannerHeight);

        // ドラッグ操作を無効にする
        mWebView.setOnTouchListener(new View.OnTouchListener () {
            public boolean onTouch (View v, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes drags so the page cannot scroll, while
                // taps and other events still reach the WebView.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        // ユーザクライアント
        mWebView.setWebViewClient(new WebViewClient () {

            /*
             * ブラウザ経由でのリンク先にジャンプさせる
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // A URL is opened externally only when its host does not end in the banner host
                // and the hit test type is above 0, which is UNKNOWN_TYPE, so the navigation came
                // from touched content; a null host also counts as off-host, because
                // StringUtils.endsWith returns false for null.
                if (!StringUtils.endsWith(Uri.parse(url).getHost(), "banner-host.example")
                        && view.getHitTestResult() != null && view.getHitTestResult().getType() > 0) {
                    view.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    // NEW_TASK is needed because the intent starts from the application context,
                    // not from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
                    // True tells the WebView not to load the URL itself; false lets banner-host
                    // pages and navigations without a hit test result load in place.
                    result = true;
                }
                return result;
            }

            /*
             * 通信が始まったら、エラーフラグをリセットさせる
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadError = false;
            }

            /*
             * ロード後、表示状態を更新する
             */
            @Override
            public void onPageFinished(WebView view, String url) {

                // If the banner host sent an error after the page started, the load flag stays
                // false and the banner stays hidden.
                mShowState[STATE_LOAD] = !mLoadError;
                updateVisibility();
            }

            /*
             * エラーが発生するとフラグをオンにする
             */
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // Errors for resources on other hosts are ignored, so a failing third-party asset
                // does not hide the banner.
                if (StringUtils.endsWith(Uri.parse(failingUrl).getHost(), "banner-host.example")) {
                    mLoadError = true;
                }
            }
        });

        // ロード
        mWebView.loadUrl(mobilebanner.home);
    }

}
