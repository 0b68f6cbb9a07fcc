/*
 * Tests the review dialog's three buttons. Write saves userreview.wrote, reports the event through
 * the native callback and opens the store page. Later saves nothing, and never saves
 * userreview.ignore. Each press opens the dialog, clicks a button and returns the game's shared
 * preferences file.
 */
package com.lantavel.nativegamekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lantavel.GameCase;

import org.cocos2dx.host.NativeShadows.ShadowUserReview;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserReviewTest extends GameCase {
    /**
     * Idles before the click so the dialog is showing, and after it so the button's work has run.
     */
    private SharedPreferences press(String event, int button) {
        UserReview.openReviewDialog("Rate us", event);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return activity.getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    private Intent started() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void writeReportsTheEventKeepsWroteAndOpensGooglePlay() {
        launch();
        assertTrue(press("review", AlertDialog.BUTTON_POSITIVE).getBoolean("userreview.wrote", false));
        assertEquals("review", ShadowUserReview.eventName);
        assertEquals("market://details?id=" + activity.getPackageName(), started().getDataString());
    }

    @Test
    public void writeWithoutAStoreAppKeepsWroteAndStays() {
        launch();
        // With activity checking on, starting an intent that no activity handles fails, so the
        // store page cannot open; wrote is still saved.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(press("review", AlertDialog.BUTTON_POSITIVE).getBoolean("userreview.wrote", false));
        assertNull(started());
    }

    @Test
    public void writeOnAmazonOpensAmazonStoreWithoutEventForEmptyName() throws Exception {
        storeType("AMAZON");
        launch();
        // An empty event name reports no event, and the store link uses the amzn scheme.
        press("", AlertDialog.BUTTON_POSITIVE);
        assertNull(ShadowUserReview.eventName);
        assertEquals("amzn://apps/android?p=" + activity.getPackageName(), started().getDataString());
    }

    @Test
    public void laterKeepsNothingAndNeverKeepsIgnore() {
        launch();
        assertTrue(press("review", AlertDialog.BUTTON_NEUTRAL).getAll().isEmpty());
        SharedPreferences prefs = press("review", AlertDialog.BUTTON_NEGATIVE);
        // Never saves exactly one key, the ignore flag. Like later, it opens nothing and reports
        // no event.
        assertEquals(1, prefs.getAll().size());
        assertTrue(prefs.getBoolean("userreview.ignore", false));
        assertNull(started());
        assertNull(ShadowUserReview.eventName);
    }
}
