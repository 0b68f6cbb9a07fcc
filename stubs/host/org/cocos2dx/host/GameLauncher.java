package org.cocos2dx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as the host's part (not a test): launches the manifest's launcher activity under
 * Robolectric through create, start and resume, lets the main looper run the engine's start, and
 * prints the fragments it added and the ad views. Run it with
 * mvn test -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    private static final String[] TAGS = { "advertise", "gamecenter", "newscenter", "userreview" };

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("started " + activity.getClass().getName());
        for (String tag : TAGS) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            System.out.println("fragment " + tag + ": " + (fragment == null ? "-" : fragment.getClass().getName()));
        }
        Fragment advertise = activity.getSupportFragmentManager().findFragmentByTag("advertise");
        for (String tag : new String[] { "offerwall", "interstitial" }) {
            Fragment child = advertise.getChildFragmentManager().findFragmentByTag(tag);
            System.out.println("  child " + tag + ": " + (child == null ? "-" : child.getClass().getName()));
        }
        // The support library wraps the fragment's own view (the ads' RelativeLayout) in a frame.
        ViewGroup frame = (ViewGroup) advertise.getView();
        ViewGroup layout = (ViewGroup) frame.getChildAt(0);
        System.out.println("ad layout " + frame.getLayoutParams().width + "x" + frame.getLayoutParams().height);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            System.out.println("  ad view " + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                    + " at " + view.getLeft() + "," + view.getTop()
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden until shown and loaded"));
        }
    }
}
