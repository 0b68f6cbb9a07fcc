/*
 * A framed WebView container that shows a rectangle ad page loaded from rectangle.url. mState[0]
 * records whether the caller wants it shown (set by visible), and mState[1] records whether a page
 * has loaded without error. The view becomes VISIBLE only when both hold, either in visible or in
 * onPageFinished. rotateAd reloads the page unless a loaded ad is still waiting to be shown, and
 * activity lifecycle callbacks clear the cache on resume and gate opening links in an external
 * browser.
 */
package com.lantavel.advertise.rectangle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantavel.advertise.config.rectangle;
import com.lantavel.gameactivity.DesignSetting;

import org.apache.commons.lang3.StringUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ResultRect extends FrameLayout implements Application.ActivityLifecycleCallbacks {
	private static final String LOG_TAG = ResultRect.class.getSimpleName();
	private WebView mWebView;
	private ImageView mFrameView;
	/**
	 * Blocks opening links externally; set after one link opens or on pause, cleared on resume.
	 */
	private boolean mIgnoreOpen;
	/**
	 * While true, ACTION_UP is consumed so a tap cannot activate the ad; it stays true for 2
	 * seconds after each display.
	 */
	private boolean mIgnoreTouch;
	private boolean mErrorInLoading;
	/**
	 * True while a loaded page has not yet been displayed; rotateAd keeps such a page instead of
	 * reloading.
	 */
	private boolean mFreshAd;
    private boolean [] mState = new boolean[2];
    
	@SuppressLint("SetJavaScriptEnabled")
	public ResultRect(final Activity context) {
		super(context);
		
		// The frame is optional: a zero resource id adds none. Sizes are design units scaled by
		// DesignSetting, e.g. 272 wide at scale 1.5 gives 408 px.
		if (rectangle.frameResId!=0) {
			mFrameView = new ImageView(context);
			mFrameView.setImageResource(rectangle.frameResId);
			mFrameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			int vWidth = (int) (272 * DesignSetting.getScale().x);
			int vHeight = (int) (152 * DesignSetting.getScale().y);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vWidth,vHeight);
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

			addView(mFrameView,lp);
		}
		
		mWebView = new WebView(context);
		mWebView.setFocusable(false);
		mWebView.setLongClickable(false);
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// The initial scale is a percentage following the horizontal design scale, e.g. scale 1.5
		// gives 150.
		mWebView.setInitialScale((int)(100 * DesignSetting.getScale().x));
		
		mWebView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Drags are consumed so the page never scrolls. A press plays a 500 ms fade from
				// 0.7 alpha unless touches are ignored, and while they are ignored the release is
				// consumed so no click reaches the page.
				if ( (ev.getAction() == MotionEvent.ACTION_MOVE) ) {
					return true;
				} else if ( (ev.getAction() == MotionEvent.ACTION_DOWN) ) {
					if (mIgnoreTouch==false) {
						AlphaAnimation alpha = new AlphaAnimation(0.7f,1.0f);
						alpha.setDuration(500);
						mWebView.startAnimation(alpha);
					}
				} else if ( (ev.getAction() == MotionEvent.ACTION_UP) ) {
					if (mIgnoreTouch==true) {
						return true;
					}
				}
				
				return false;
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				// A tapped link (hit test type above 0) to another host opens in an external
				// browser. This happens only after a page has loaded, while the container is
				// visible and opening is allowed; an opened link or a pause turns opening off until
				// the activity resumes. Loads from the ad host itself stay in the WebView.
				if (mIgnoreOpen==false 
					&& mState[1]==true
					&& ((View)view.getParent()).getVisibility() == View.VISIBLE
					&& view.getHitTestResult()!=null && view.getHitTestResult().getType()>0
					&& !StringUtils.endsWith(Uri.parse(url).getHost(), "banner-host.example") ) {
					
					Log.w(LOG_TAG, "open:"+url);
					view.stopLoading();
					//別ブラウザでURLを開く
					Intent intent = new Intent(Intent.ACTION_VIEW ,Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
					mIgnoreOpen = true;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Unlike onLoadResource, this path does not require a finished page; returning
				// true cancels the navigation inside the WebView after the URL has been handed to
				// an external browser.
				if (mIgnoreOpen==false 
					&& ((View)view.getParent()).getVisibility() == View.VISIBLE
					&& !StringUtils.endsWith(Uri.parse(url).getHost(), "banner-host.example") 
					&& view.getHitTestResult()!=null && view.getHitTestResult().getType()>0 ) {
					
					//別ブラウザでURLを開く
					Intent intent = new Intent(Intent.ACTION_VIEW ,Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
					mIgnoreOpen = true;
					return true;
				}

				//trueにすると次のページへのロードが行われないのでfalse
			    return false;
			  }
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mErrorInLoading) {
					mState [1] = true;
					mFreshAd = true;
				}

				// A page that finishes while the caller wants the view shown is displayed at once,
				// with touches ignored for 2 seconds.
				if (mState[0] && mState[1]) {
					mIgnoreTouch = true;
					startTouchEnableTimer();
					mFreshAd = false;
					setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hides the container and marks no page ready, so the next visible(true) goes
				// through rotateAd and loads again.
				mState[1] = false;
				mErrorInLoading = true;
				setVisibility(View.INVISIBLE);
			}

		});
		
		final int vWidth = (int) (240 * DesignSetting.getScale().x);
		final int vHeight = (int) (120 * DesignSetting.getScale().y);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vWidth,vHeight);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

		addView(mWebView,lp);
		
		// These callbacks fire for every activity of the application, not only the one passed in,
		// until that activity is destroyed.
		context.getApplication().registerActivityLifecycleCallbacks(this);
	}
	
	public void rotateAd() {
		if (rectangle.url==null) {
			return;
		}
		
		// A page loaded but not yet shown is kept. Example: a load finishes while hidden, so
		// mFreshAd is true and this returns; visible(true) then shows the page and clears
		// mFreshAd, so the next call reloads.
		if (mFreshAd && mState[1]) { 
			return;
		}
		
		Log.w(LOG_TAG, "rotateAd");
		// Cleared so that the coming onPageFinished can mark the page ready.
		mErrorInLoading = false;
		mWebView.loadUrl(rectangle.url);
	}
	
	public void visible(final boolean flg) {
		mState [0] = flg;

		if (flg) {
			// An already loaded page appears at once; otherwise a load starts and onPageFinished
			// shows it if mState[0] is still true.
			if (mState[1]) {
				mIgnoreTouch = true;
				startTouchEnableTimer();
				mFreshAd = false;
				setVisibility(View.VISIBLE);
			} else {
				rotateAd();
			}
		} else {
			// GONE also stops link opening, since both WebViewClient paths require this container
			// to be VISIBLE.
			setVisibility(View.GONE);
		}
	}
	
	public void startTouchEnableTimer() {
		// new Handler() binds to the calling thread's looper, so the caller needs one, such as the
		// UI thread. Overlapping calls each post their own clear after 2000 ms.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
		  @Override
		  public void run() {
			  mIgnoreTouch = false;
		  }
		};
		handler.postDelayed(r, 2000);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		//再開時にキャッシュと履歴をクリアする
		mWebView.clearCache(true);
		mWebView.clearHistory();
		
		//再開時にURLを開くことを許可する
		mIgnoreOpen = false;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		//中断時はURLを開かない
		mIgnoreOpen = true;
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Only destruction of the activity this view was built with unregisters the callbacks.
		if (activity == getContext()) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}
}
