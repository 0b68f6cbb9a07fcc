/*
 * Drives the result rectangle ad, a WebView inside the advertise fragment's layout, through its
 * show, rotate and hide calls under Robolectric. The tests expect the rectangle to stay hidden
 * until a page finishes and to swallow touches for two seconds after it appears. A loaded ad
 * should be kept until shown, and a load error should hide it. Links should open outside the app
 * only while the activity is resumed, and the rectangle should drop its lifecycle callbacks when
 * the activity is destroyed.
 */
package com.lantavel.advertise.rectangle;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantavel.GameCase;
import com.lantavel.advertise.AdvertiseController;
import com.lantavel.advertise.config.rectangle;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class ResultRectTest extends GameCase {
    /**
     * A digit is appended per ad, so the URLs ending r1, r2 and r3 tell the loads apart.
     */
    private static final String U = "http://127.0.0.1/r";
    private WebView web;

    private ResultRect launchRect() {
        // The frame resource and the first URL are static config, set before launch creates the
        // rectangle.
        rectangle.frameResId = android.R.drawable.btn_default;
        rectangle.url = U + 1;
        launch();
        // Child 0 of the fragment's view is the ads' layout. The rectangle is that layout's third
        // child, and the WebView is the rectangle's second child.
        ResultRect rect = (ResultRect) ((ViewGroup) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag("advertise").getView()).getChildAt(0)).getChildAt(2);
        web = (WebView) rect.getChildAt(1);
        return rect;
    }

    @Test
    public void adShowsOnceLoadedIgnoresTouchesForTwoSecondsAndKeepsAFreshAd() {
        ResultRect rect = launchRect();
        WebViewClient client = shadowOf(web).getWebViewClient();
        AdvertiseController.showResultRectangleAd(true);
        idle();
        // Showing starts the load, but the view stays GONE until onPageFinished is called.
        assertEquals(GONE, rect.getVisibility());
        assertEquals(U + 1, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, rectangle.url);
        assertEquals(VISIBLE, rect.getVisibility());
        assertTouchIgnoredForTwoSeconds();

        AdvertiseController.showResultRectangleAd(false);
        rectangle.url = U + 2;
        AdvertiseController.rotateResultRectangleAd();
        idle();
        assertEquals(GONE, rect.getVisibility());
        assertEquals(U + 2, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, rectangle.url);
        // A loaded ad that has not been shown is kept: this rotation loads nothing new, and
        // showing brings up the r2 page at once.
        rectangle.url = U + 3;
        AdvertiseController.rotateResultRectangleAd();
        AdvertiseController.showResultRectangleAd(true);
        idle();
        assertEquals(U + 2, shadowOf(web).getLastLoadedUrl());
        assertEquals(VISIBLE, rect.getVisibility());
        assertTouchIgnoredForTwoSeconds();

        // Once r2 has been shown, the next rotation loads r3.
        AdvertiseController.rotateResultRectangleAd();
        idle();
        assertEquals(U + 3, shadowOf(web).getLastLoadedUrl());
        // An error reported before the page finishes leaves the rectangle INVISIBLE rather than
        // VISIBLE.
        client.onReceivedError(web, -2, "", rectangle.url);
        client.onPageFinished(web, rectangle.url);
        assertEquals(INVISIBLE, rect.getVisibility());
    }

    @Test
    public void anOpenedLinkKeepsTheNextLoadsFromTheBrowserUntilTheActivityResumes() {
        launchRect();
        WebViewClient client = shadowOf(web).getWebViewClient();
        AdvertiseController.showResultRectangleAd(true);
        idle();
        client.onPageFinished(web, rectangle.url);
        // An anchor hit test makes the next URL load count as a tap on a link.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, ""));
        ShadowApplication app = shadowOf(activity.getApplication());
        // The first tapped link opens in another activity. After that, loads are kept inside until
        // the activity resumes.
        assertTrue(client.shouldOverrideUrlLoading(web, U + "/link"));
        assertEquals(U + "/link", app.getNextStartedActivity().getDataString());
        client.onLoadResource(web, U + "/image.png");
        assertFalse(client.shouldOverrideUrlLoading(web, U + "/link"));
        assertNull(app.getNextStartedActivity());

        controller.pause().resume();
        // After the resume, a tel: resource opens outside again, while an http image stays in the
        // WebView.
        client.onLoadResource(web, "tel:0123");
        assertEquals("tel:0123", app.getNextStartedActivity().getDataString());
        client.onLoadResource(web, U + "/image.png");
        assertNull(app.getNextStartedActivity());

        // Paused, no link opens until the activity resumes.
        controller.pause().resume().pause();
        assertFalse(client.shouldOverrideUrlLoading(web, "mailto:ad@127.0.0.1"));
        assertNull(app.getNextStartedActivity());
        controller.resume();
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:ad@127.0.0.1"));
        assertEquals("mailto:ad@127.0.0.1", app.getNextStartedActivity().getDataString());
    }

    @Test
    public void aDestroyedActivityLetsItsRectangleGo() {
        ResultRect rect = launchRect();
        // Robolectric keeps the application's lifecycle callbacks in a private list, read here by
        // reflection; the rectangle is expected to be in it.
        List<?> callbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        assertTrue(callbacks.contains(rect));
        controller.pause().stop().destroy();
        assertFalse(callbacks.contains(rect));
    }

    private void assertTouchIgnoredForTwoSeconds() {
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        assertTrue(shadowOf(web).getOnTouchListener().onTouch(web, up));
        // At 1900 ms touches are still consumed, and at 2000 ms they pass through to the WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(shadowOf(web).getOnTouchListener().onTouch(web, up));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(web).getOnTouchListener().onTouch(web, up));
    }
}
