/*
 * WebView for a house banner that reports, for each finished page, whether it loaded without an
 * error from the banner host. Taps on links to other hosts open in an external viewer and drag
 * scrolling is blocked. The owner supplies the URL and receives the result through Callback.
 */
package com.lantavel.advertise.mobilebanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.commons.lang3.StringUtils;

public class HouseBanner extends WebView {

    /**
     * Package-private. It is cleared in onPageStarted, set by banner-host errors, and read in
     * onPageFinished.
     */
    boolean mErrorFlag;

    /*-------------------------------------------------------------------------
     * ICallback
     *-------------------------------------------------------------------------*/

    public interface Callback {

        /**
         * Called from onPageFinished when no banner-host error was seen since the page started.
         */
        void houseBannerDidFinishLoad();

        /**
         * Called from onPageFinished after a banner-host error; each onPageFinished call fires
         * exactly one of the two methods.
         */
        void houseBannerDidFailLoad();

    }

    /*-------------------------------------------------------------------------
     * コンストラクタ
     *-------------------------------------------------------------------------*/

    @SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
    public HouseBanner(final Context context, final Callback callback) {

        // スーパークラス
        super(context);

        setFocusable(false);

        // Default Settings
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setSaveFormData(false);
        s.setSupportZoom(false);

        // スクロールバー 非表示
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // ドラッグ操作を無効にする
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE stops drag scrolling; other events pass to the WebView.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        // WebViewClient
        setWebViewClient(new WebViewClient() {

            // ブラウザ経由でのリンク先にジャンプさせる
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // An off-host URL reached from touched content, with a hit test type above 0, goes
                // to ACTION_VIEW, and true stops the WebView loading it; a null host is treated as
                // off-host.
                if (!StringUtils.endsWith(Uri.parse(url).getHost(), "banner-host.example")
                        && view.getHitTestResult() != null && view.getHitTestResult().getType() > 0) {
                    view.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
                    result = true;
                }
                return result;
            }

            // 通信が始まったら、エラーフラグをリセットさせる
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mErrorFlag = false;
            }

            // ロード後、イベント通知を行う。
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mErrorFlag) {
                    callback.houseBannerDidFailLoad();
                } else {
                    callback.houseBannerDidFinishLoad();
                }
            }

            // エラーが発生するとフラグをオンにする
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors from other hosts' resources leave the flag alone, so they do not turn a
                // load into a failure.
                if (StringUtils.endsWith(Uri.parse(failingUrl).getHost(), "banner-host.example")) {
                    mErrorFlag = true;
                }
            }

        });

    }

}
