/*
 * Drives the banners' WebViewClient and AdWhirl listener by hand and checks the visibility that
 * follows. load fakes a page load of HOME, with an error before it finishes if asked.
 * assertOpensOtherHosts expects HOME to stay in the WebView and any other URL, with or without a
 * host, to start an outside activity carrying the URL.
 */
package com.lantavel.advertise;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantavel.GameCase;
import com.lantavel.advertise.banner.*;
import com.lantavel.advertise.mobilebanner.MobileBanner;
import com.lantavel.adwhirl.AdWhirlLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

public class BannerTest extends GameCase {
    /**
     * The URL that load reports as the banner page; links to it are expected to stay in the view.
     */
    private static final String HOME = "http://api.banner-host.example/b";

    @Test
    @Config(qualifiers = "land")
    public void mobileBannerShowsTheWantedLoadedAdElseTheOther() {
        // In landscape the layout's first child is the mobile banner, which holds the AdWhirl
        // layout and then the house WebView.
        MobileBanner b = (MobileBanner) layout().getChildAt(0);
        AdWhirlLayout a = (AdWhirlLayout) b.getChildAt(0);
        WebView h = (WebView) b.getChildAt(1);
        AdvertiseController.showHouseAd(true);
        idle();
        // VISIBLE is 0 and INVISIBLE is 4, so the OR equals 4 when neither view is GONE and at
        // least one is INVISIBLE. For example, 4 | 4 = 4.
        assertEquals(INVISIBLE, h.getVisibility() | a.getVisibility());
        // The house ad has been asked for but its page has not loaded, so the AdWhirl ad shows
        // once it is ready.
        a.adWhirlListener.adWillShow();
        assertEquals(VISIBLE, a.getVisibility());
        // A house page that loads without error takes the place while the house ad is wanted.
        load(h, false);
        assertEquals(VISIBLE, h.getVisibility());
        assertEquals(INVISIBLE, a.getVisibility());
        // Turning the house ad off gives the place back to the AdWhirl ad.
        AdvertiseController.showHouseAd(false);
        idle();
        assertEquals(VISIBLE, a.getVisibility());
        assertEquals(INVISIBLE, h.getVisibility());
        // When AdWhirl fails, the loaded house page shows as the fallback even though it is no
        // longer asked for.
        a.adWhirlListener.didFailLoad();
        assertEquals(VISIBLE, h.getVisibility());
        // With both the house page and AdWhirl failed, neither view is VISIBLE.
        load(h, true);
        assertEquals(INVISIBLE, h.getVisibility() | a.getVisibility());
        assertOpensOtherHosts(h);
    }

    @Test
    public void houseAndAdnBannerShowOnlyWhenAskedAndLoaded() {
        ViewGroup l = layout();
        HouseBanner hb = (HouseBanner) l.getChildAt(0);
        ADNBanner ab = (ADNBanner) l.getChildAt(1);
        WebView h = (WebView) hb.getChildAt(0);
        AdvertiseController.showHouseBanner(true);
        idle();
        // The banner is asked for but its page is not loaded yet, so it stays GONE.
        assertEquals(GONE, hb.getVisibility());
        load(h, false);
        assertEquals(VISIBLE, hb.getVisibility());
        // A load that ends with an error hides the banner again.
        load(h, true);
        assertEquals(GONE, hb.getVisibility());
        load(h, false);
        AdvertiseController.showHouseBanner(false);
        idle();
        assertEquals(GONE, hb.getVisibility());
        AdWhirlLayout a = (AdWhirlLayout) ab.getChildAt(0);
        a.adWhirlListener.adWillShow();
        // An ADN ad that is ready stays GONE until showADNBanner asks for it.
        assertEquals(GONE, ab.getVisibility());
        AdvertiseController.showADNBanner(true);
        idle();
        assertEquals(VISIBLE, ab.getVisibility());
        a.adWhirlListener.didFailLoad();
        // A failed ADN ad hides the banner even while it is asked for.
        assertEquals(GONE, ab.getVisibility());
        assertOpensOtherHosts(h);
        // A native call after the activity is gone is dropped.
        controller.pause().stop().destroy();
        AdvertiseController.showHouseBanner(true);
        idle();
        assertEquals(GONE, hb.getVisibility());
    }

    private ViewGroup layout() {
        launch();
        return AdvertiseController.mManagerRef.get().mLayoutView;
    }

    private static void load(WebView view, boolean error) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // onPageStarted comes first so the client sees a new load. An error reported between start
        // and finish (-2 is ERROR_HOST_LOOKUP) is expected to mark the load as failed.
        client.onPageStarted(view, HOME, null);
        if (error) {
            client.onReceivedError(view, -2, "", HOME);
        }
        client.onPageFinished(view, HOME);
    }

    private void assertOpensOtherHosts(WebView view) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The hit test result is set to an anchor, the kind a tapped link gives, before the URLs
        // are offered.
        shadowOf(view).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, ""));
        // false keeps HOME in the WebView. true means the client took the URL itself, which the
        // next line checks as a started activity.
        assertFalse(client.shouldOverrideUrlLoading(view, HOME));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/x"));
        // getNextStartedActivity takes the intent off the queue, so the mailto check below reads
        // only its own intent.
        assertEquals("http://other.example/x",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // A link without a host, such as mail, opens outside too.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:ad@other.example"));
        assertEquals("mailto:ad@other.example",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }
}
