/*
 * Tests how the advertise manager picks its interstitial and offer wall classes from the JSON
 * config saved in its file. Names are drawn by weight under a key, and only names of classes in
 * the given package can come back. When nothing usable is drawn, the loaders fall back to a class
 * of their own.
 */
package com.lantavel.advertise;

import static org.junit.Assert.*;

import com.lantavel.GameCase;
import com.lantavel.advertise.interstitial.*;
import com.lantavel.advertise.offerwall.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NetworkChoiceTest extends GameCase {
    private static final String PKG = "com.lantavel.advertise.interstitial";

    @Test
    public void startShowsTheNetworkOfTheSavedConfig() {
        launch();
        // Written after the first launch, so only the second launch reads it; the offer wall's
        // only entry, none, is expected to end in gamefeat.
        AdvertiseController.mManagerRef.get().mConfig.mFile.content =
                "{\"*\":{\"interstitial\":{\"nend\":1},\"offerwall\":{\"none\":1}}}";
        controller.pause().stop();
        launch();
        assertTrue(AdvertiseController.mManagerRef.get().mInterstitial instanceof nend);
        assertTrue(AdvertiseController.mManagerRef.get().mOfferWall instanceof gamefeat);
    }

    @Test
    public void pickIsWeightedOverExistingClassesElseBuiltIn() {
        launch();
        AdvertiseManager m = AdvertiseController.mManagerRef.get();
        m.mConfig.mFile.content =
                "{\"*\":{\"i\":{\"nend\":3,\"imobile\":1,\"none\":9,\"InterstitialLoader\":0}}}";
        int nends = 0;
        // Weights 3 and 1 give nend about 3 draws in 4, so about 3000 of 4000, and 2800 to 3200
        // leaves room for chance; none (weight 9) and the zero-weight entry are never expected
        // back.
        for (int i = 0; i < 4000; i++) {
            String name = m.drawClassPathFromConfig("i", PKG);
            nends += name.equals(PKG + ".nend") ? 1 : 0;
            assertTrue(name, name.equals(PKG + ".nend") || name.equals(PKG + ".imobile"));
        }
        assertTrue("" + nends, nends > 2800 && nends < 3200);
        // The config has no interstitial key, so no name is drawn.
        assertNull(m.drawClassPathFromConfig("interstitial", PKG));
        Set<Class<?>> drawn = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            drawn.add(InterstitialLoader.draw(m).getClass());
        }
        assertEquals(2, drawn.size());
        assertTrue(OfferWallLoader.draw(m) instanceof gamefeat);
    }
}
