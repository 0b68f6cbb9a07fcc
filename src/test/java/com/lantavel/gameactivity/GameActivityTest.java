/*
 * Checks that the app's launcher activity is GameActivity. Launching it should add the advertise,
 * game center, news center and user review fragments under their tags, with the advertise view
 * inside the view whose id is 1.
 */
package com.lantavel.gameactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lantavel.GameCase;
import com.lantavel.advertise.AdvertiseManager;
import com.lantavel.nativegamekit.UserReview;
import com.lantavel.newscenter.NewsCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameActivityTest extends GameCase {
    @Test
    public void launcherStartsGameActivityWhichAddsTheFourFragmentsAndTheAdViewInTheFrame() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(GameActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("advertise") instanceof AdvertiseManager);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("gamecenter")
                instanceof com.lantavel.gamecenter.gms.GameCenter);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("newscenter") instanceof NewsCenter);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("userreview") instanceof UserReview);
        // getView gives the frame wrapping the fragment's own layout, and that frame's parent must
        // be the view with id 1.
        assertSame(activity.findViewById(1),
                activity.getSupportFragmentManager().findFragmentByTag("advertise").getView().getParent());
    }
}
