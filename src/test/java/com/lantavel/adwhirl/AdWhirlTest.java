/*
 * Tests the rotating banner layout and its manager against a local server that serves the rotation
 * config. The banner tests check which network's view fills the banner and that the banner hides
 * when no network can fill. They also check that it shows again on a later cycle and that the
 * config is fetched only once. The manager tests check rollover order by priority, and that a
 * saved config is reused until its timestamp ages past the expiry timeout.
 */
package com.lantavel.adwhirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.GameCase;
import com.lantavel.advertise.config.mobilebanner;

import java.lang.ref.WeakReference;

import net.nend.android.NendAdView;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.cocos2dx.host.NativeShadows;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class AdWhirlTest extends GameCase {
    private AdWhirlLayout layout;

    /**
     * Builds two rations, Nend with weight 60 and priority 1 and Imobile with weight 40 and
     * priority 2, plus the given cycle time. Single quotes are swapped for double to make valid
     * JSON. The game's ADN banner state is set to true first.
     */
    private String config(int cycle) throws Exception {
        NativeShadows.ShadowAdvertiseController.adnBannerState = true;
        return serve("/b.json", ("{'extra': {'cycle_time': " + cycle + "}, 'rations': [{'name': 'Nend', 'weight': 60,"
                + " 'priority': 1}, {'name': 'Imobile', 'weight': 40, 'priority': 2}]}").replace('\'', '"'));
    }

    private AdWhirlLayout layout(String banner) throws Exception {
        Object manager = activity.getSupportFragmentManager().findFragmentByTag("advertise");
        // The banner is a private field of the fragment, read by reflection; the rotating layout
        // is its first child.
        layout = (AdWhirlLayout) ((ViewGroup) FieldUtils.readField(manager, banner, true)).getChildAt(0);
        return layout;
    }

    @After
    public void stopRotation() {
        if (layout != null) {
            // Stops the layout's scheduled rotation tasks so none run on after the test.
            layout.scheduler.shutdownNow();
        }
    }

    @Test
    public void adnBannerShowsAFilledAdHidesWhenNoneCanFillAndRetriesAfterTheCycle() throws Exception {
        mobilebanner.adwhirl = config(1);
        mobilebanner.nend.apiKey = "key";
        mobilebanner.nend.spotId = 1;
        launch();
        View banner = (View) layout("mADNBanner").getParent();
        // Only the Nend keys are set here, so Nend is expected to fill the banner.
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(layout.getChildAt(0) instanceof NendAdView);
        assertEquals("Nend", layout.activeRation.name);
        // With the key cleared, Nend can no longer fill on the next cycle and the banner hides;
        // restoring the key brings it back on a later cycle.
        mobilebanner.nend.apiKey = null;
        await(() -> banner.getVisibility() == View.GONE);
        mobilebanner.nend.apiKey = "key";
        await(() -> banner.getVisibility() == View.VISIBLE);
        // Every cycle reuses the config fetched once.
        assertEquals(1, hits("/b.json"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMobileBannerRollsOverToTheNetworkWithKeys() throws Exception {
        mobilebanner.adwhirl = config(30);
        mobilebanner.imobile.pushlisherId = "p";
        mobilebanner.imobile.mediaId = "m";
        mobilebanner.imobile.spotId = "s";
        launch();
        layout("mMobileBanner");
        // Only Imobile has keys here, so rollover is expected to pass over Nend (priority 1) to
        // Imobile.
        await(() -> layout.activeRation != null);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("Imobile", layout.activeRation.name);
        // Only the view of the network that filled is left in the layout.
        assertEquals(1, layout.getChildCount());
    }

    private AdWhirlManager fetch(String body) throws Exception {
        String url = serve("/r.json", body.replace('\'', '"'));
        AdWhirlManager manager = new AdWhirlManager(new WeakReference<>(RuntimeEnvironment.getApplication()), url);
        manager.fetchConfig();
        return manager;
    }

    @Test
    public void rolloverGoesByPriorityUntilNoneIsLeftAndStartsAgainOnReset() throws Exception {
        // C alone has a weight, and getRation is expected to pick it. getRollover then goes up
        // priorities 1, 2, 3 as B, C, A and gives null once they run out. After resetRollover it
        // starts again from B.
        AdWhirlManager manager = fetch("{'rations': [{'name': 'A', 'priority': 3}, {'name': 'B', 'priority': 1},"
                + " {'name': 'C', 'weight': 5, 'priority': 2}]}");
        assertEquals("C", manager.getRation().name);
        assertEquals("B", manager.getRollover().name);
        assertEquals("C", manager.getRollover().name);
        assertEquals("A", manager.getRollover().name);
        assertNull(manager.getRollover());
        manager.resetRollover();
        assertEquals("B", manager.getRollover().name);
    }

    @Test
    public void savedConfigIsReusedWithinTheTimeoutAndFetchedAgainPastIt() throws Exception {
        // With a 60 s expiry, the second fetch falls within the timeout. The server is hit once,
        // and cycle 5 from the first body is kept.
        AdWhirlManager.setConfigExpireTimeout(60000);
        fetch("{'extra': {'cycle_time': 5}}");
        AdWhirlManager manager = fetch("{'extra': {'cycle_time': 9}}");
        assertEquals(1, hits("/r.json"));
        assertEquals(5, manager.getExtra().cycleTime);
        // The saved timestamp is keyed by the URL, so moving it 61 s back, past the 60 s timeout,
        // forces a fetch. serve gives the same URL a body of {}, with no cycle_time, and 30 is
        // expected back.
        RuntimeEnvironment.getApplication().getSharedPreferences("adwhirl", Context.MODE_PRIVATE).edit()
                .putLong("timestamp:" + serve("/r.json", "{}"), System.currentTimeMillis() - 61000).commit();
        manager.fetchConfig();
        assertEquals(2, hits("/r.json"));
        assertEquals(30, manager.getExtra().cycleTime);
    }
}
