/*
 * Checks how the ads layout is built for each setting: which banners it holds, in what order, with
 * which RelativeLayout rules, and that its frame matches the screen. ads() finds the layout
 * through the fragment tagged "advertise", and rule tests one RelativeLayout verb on a child's
 * params.
 */
package com.lantavel.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lantavel.GameCase;
import com.lantavel.advertise.banner.ADNBanner;
import com.lantavel.advertise.banner.HouseBanner;
import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.advertise.config.rectangle;
import com.lantavel.advertise.mobilebanner.MobileBanner;
import com.lantavel.advertise.rectangle.ResultRect;
import com.lantavel.adwhirl.AdWhirlLayout;

import org.cocos2dx.host.NativeShadows;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class LayoutTest extends GameCase {
    /** The ads' RelativeLayout, which the support library wraps in the fragment's frame. */
    private ViewGroup ads() {
        // The fragment's view is the wrapper frame, and its first child is the ads layout.
        return (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("advertise").getView()).getChildAt(0);
    }

    private static boolean rule(View view, int verb) {
        // getRules holds an anchor for each verb. TRUE (-1) marks a verb that is set without an
        // anchor, such as ALIGN_PARENT_TOP.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb] == RelativeLayout.TRUE;
    }

    private void assertSizedToTheFrame() {
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = ((View) ads().getParent()).getLayoutParams();
        // Each size may differ by up to 1 pixel from the screen and still pass.
        assertEquals(display.widthPixels, params.width, 1);
        assertEquals(display.heightPixels, params.height, 1);
    }

    @Test
    public void portraitHasHouseBannerOnTopADNBannerAtTheBottomAndTheRectangle() {
        // A real drawable id replaces the -1 that freshGame sets, and the test then expects a
        // third child, the rectangle.
        rectangle.frameResId = android.R.drawable.btn_default;
        // The shadow's flag starts the ADN banner as already asked for, which the comment below
        // calls restored.
        NativeShadows.ShadowAdvertiseController.adnBannerState = true;
        launch();

        assertSizedToTheFrame();
        assertEquals(3, ads().getChildCount());
        HouseBanner house = (HouseBanner) ads().getChildAt(0);
        ADNBanner adn = (ADNBanner) ads().getChildAt(1);
        assertTrue(rule(house, RelativeLayout.ALIGN_PARENT_TOP));
        assertTrue(rule(adn, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(ads().getChildAt(2) instanceof ResultRect);

        // The restored ADN banner shows once its ad is loaded; the house banner, not asked, stays hidden.
        ((AdWhirlLayout) adn.getChildAt(0)).adWhirlListener.adWillShow();
        assertEquals(View.VISIBLE, adn.getVisibility());
        WebView page = (WebView) house.getChildAt(0);
        shadowOf(page).getWebViewClient().onPageFinished(page, mobilebanner.home);
        assertEquals(View.GONE, house.getVisibility());
    }

    @Test
    public void forceSingleGivesOneMobileBannerOnTop() {
        mobilebanner.forceSingle = true;
        launch();

        assertEquals(1, ads().getChildCount());
        View banner = ads().getChildAt(0);
        assertTrue(banner instanceof MobileBanner);
        assertTrue(rule(banner, RelativeLayout.ALIGN_PARENT_TOP) && rule(banner, RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void aSecondLaunchInTheSameProcessBuildsOneSetOfBanners() {
        launch();
        // Without a rectangle frame, portrait has just the house and ADN banners, so a count of 2
        // after two launches means a single set of banners.
        launch();
        assertEquals(2, ads().getChildCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeHasTheMobileBannerTopRight() {
        launch();

        assertSizedToTheFrame();
        // Landscape holds only the mobile banner, pinned to the top right.
        assertEquals(1, ads().getChildCount());
        View banner = ads().getChildAt(0);
        assertTrue(banner instanceof MobileBanner);
        assertTrue(rule(banner, RelativeLayout.ALIGN_PARENT_TOP) && rule(banner, RelativeLayout.ALIGN_PARENT_RIGHT));
    }
}
