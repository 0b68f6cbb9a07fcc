/*
 * Tests the news center fragment against a local server. Fetched news shows as a dialog whose
 * positive button opens the news URL, and news arriving while the activity is stopped waits for
 * the next start. An empty body shows nothing, and the fetch and the popup each wait their own
 * interval. relaunch waits for the fragment to stop loading, so hit counts and dialog checks see a
 * finished request.
 */
package com.lantavel.newscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lantavel.GameCase;
import com.lantavel.advertise.config.newscenter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

public class NewsCenterTest extends GameCase {
    private NewsCenter.NewsDialog dialog() {
        return (NewsCenter.NewsDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(NewsCenter.NewsDialog.class.getName());
    }

    private NewsCenter relaunch() throws Exception {
        launch();
        NewsCenter news = (NewsCenter) activity.getSupportFragmentManager().findFragmentByTag("newscenter");
        await(() -> !news.mLoading);
        return news;
    }

    @Test
    public void fetchedNewsPopsUpAndItsButtonOpensTheUrl() throws Exception {
        newscenter.url = serve("/news.json", "{\"title\":\"T\",\"message\":\"M\",\"url\":\"http://127.0.0.1/n\"}");
        launch();
        await(() -> dialog() != null);
        AlertDialog shown = (AlertDialog) dialog().getDialog();
        assertEquals("T", shadowOf(shown).getTitle());
        assertEquals("M", shadowOf(shown).getMessage());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/n", view.getDataString());
    }

    @Test
    public void newsArrivingAfterStopPopsUpOnTheNextStart() throws Exception {
        launch();
        // The activity is stopped with its state saved before the news is requested, and the
        // dialog is expected only after start and resume.
        controller.pause().stop().saveInstanceState(new Bundle());
        NewsCenter news = (NewsCenter) activity.getSupportFragmentManager().findFragmentByTag("newscenter");
        newscenter.url = serve("/news.json", "{\"title\":\"T\"}");
        news.requestNewsWithInterval();
        await(() -> !news.mLoading);
        assertNull(dialog());
        controller.start().resume();
        idle();
        assertEquals("T", shadowOf((AlertDialog) dialog().getDialog()).getTitle());
    }

    @Test
    public void emptyNewsShowsNothing() throws Exception {
        newscenter.url = serve("/news.json", "");
        relaunch();
        assertEquals(1, hits("/news.json"));
        assertNull(dialog());
    }

    @Test
    public void requestsAndPopupsWaitTheirIntervals() throws Exception {
        newscenter.url = serve("/news.json", "{\"title\":\"T\"}");
        launch();
        await(() -> dialog() != null);
        // Relaunching at once neither fetches again nor shows the news again.
        relaunch();
        assertEquals(1, hits("/news.json"));
        assertNull(dialog());
        // At 7 hours there is a new fetch but no popup. At 13 hours the popup shows without
        // another fetch, so the fetch interval is over 6 and at most 7 hours, and the popup
        // interval is over 7 and at most 13 hours.
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
        relaunch();
        assertEquals(2, hits("/news.json"));
        assertNull(dialog());
        ShadowSystemClock.advanceBy(Duration.ofHours(6));
        relaunch();
        assertEquals(2, hits("/news.json"));
        assertEquals("T", shadowOf((AlertDialog) dialog().getDialog()).getTitle());
    }
}
