/*
 * Checks which ad the controller shows after a launch. The tests expect each shown ad to appear as
 * the latest alert dialog, titled with its network's name. Flurry calls are read back from the log
 * under the FlurryAgent tag and compared in order.
 */
package com.lantavel.advertise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lantavel.GameCase;
import com.lantavel.advertise.config.analytics;
import com.lantavel.advertise.config.interstitial;
import com.lantavel.advertise.config.mobilebanner;

import java.io.ObjectOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class AdNetworkTest extends GameCase {
    private static String shownTitle() {
        // The show call may post its dialog to the main looper, so the pending tasks run before
        // the title is read.
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void interstitialShowsTheFullScreenAdOfTheNetworkTheConfigChose() throws Exception {
        // Both networks get ids, so either one could run; only the saved config decides which one
        // is shown.
        mobilebanner.imobile.pushlisherId = "p";
        mobilebanner.imobile.mediaId = "m";
        interstitial.imobile.spotId = "i";
        interstitial.nend.apiKey = "k";
        interstitial.nend.spotId = 2;
        for (String[] network : new String[][] { { "imobile", "i-mobile" }, { "nend", "nend" } }) {
            // A serialized ConfigFile is written to advertise.cfg before each launch. Its "*"
            // entry chooses this pass's network under interstitial.
            ConfigFile saved = new ConfigFile();
            saved.content = "{\"*\": {\"interstitial\": {\"" + network[0] + "\": 1}}}";
            try (ObjectOutputStream out = new ObjectOutputStream(
                    RuntimeEnvironment.getApplication().openFileOutput("advertise.cfg", 0))) {
                out.writeObject(saved);
            }
            // Each pass launches again, so the second pass reads the file it has just written.
            launch();
            AdvertiseController.showInterstitialAd();
            assertEquals(network[1], shownTitle());
        }
    }

    @Test
    public void offerWallShowsTheGameFeatWall() {
        launch();
        AdvertiseController.showOfferWallAd();
        assertEquals("GameFeat", shownTitle());
    }

    private static List<String> flurryCalls() {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void flurrySessionStartsWithTheActivityAndEndsWhenItStops() {
        analytics.flurry = "key";
        launch();
        assertEquals(List.of("init", "onStartSession"), flurryCalls());
        // Pausing and then stopping the activity must add only onEndSession to the calls.
        controller.pause().stop();
        assertEquals(List.of("init", "onStartSession", "onEndSession"), flurryCalls());
    }
}
