/*
 * Tests the static bridges the game calls to open pages, share text or a screenshot, format dates
 * and finish the activity. Each bridge's effect is read from the next activity Robolectric records
 * as started. Sharing goes through a chooser whose main intent and initial intents are both
 * checked.
 */
package com.lantavel.nativegamekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import com.lantavel.GameCase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class NativeGameKitTest extends GameCase {
    /**
     * Runs pending main-looper work before reading the next started activity.
     */
    private Intent started() {
        idle();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private Intent shared() {
        Intent chooser = started();
        // Shares come wrapped in a chooser; the wrapped intent is the one checked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void bridgesOpenPagesShareTextFormatDatesAndFinish() {
        launch();
        NativeGameKit.openHouseAppList();
        assertEquals("http://api.studio.example/app_android/index.html", started().getDataString());
        NativeGameKit.openURL("http://127.0.0.1/a");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/a", view.getDataString());
        // With an empty image path only text is shared: the message and URL joined by a space,
        // without the hashtag.
        NativeGameKit.postSNS("Hi", "#t", "http://u", "");
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        assertEquals("Hi http://u", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("2014/01/02 03:04", NativeGameKit.dateToString(
                new GregorianCalendar(2014, 0, 2, 3, 4).getTime(), "yyyy/MM/dd HH:mm"));
        NativeGameKit.finishActivity();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void postSnsSharesTheCopiedImageToEachKnownApp() throws Exception {
        launch();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Four text/plain share targets are registered, but only three intents are expected in
        // all, the chooser's main one included.
        for (String p : new String[] { "jp.naver.line.android", "com.example.tw", "com.facebook.katana", "com.x" }) {
            ComponentName c = new ComponentName(p, p + ".Share");
            pm.addActivityIfNotPresent(c);
            pm.addIntentFilterForActivity(c, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        }
        // A 3-byte temp file is passed as the image path; postSNS is expected to copy it to
        // screenshot.png in the public pictures folder.
        File src = File.createTempFile("shot", ".png");
        src.deleteOnExit();
        Files.write(src.toPath(), new byte[] { 1, 2, 3 });
        NativeGameKit.postSNS("Hi", "#t", "http://u", src.getPath());
        Intent chooser = started();
        List<Intent> all = new ArrayList<>();
        all.add(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        for (Parcelable i : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            all.add((Intent) i);
        }
        assertEquals(3, all.size());
        File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "screenshot.png");
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(dst.toPath()));
        for (Intent i : all) {
            String p = i.getPackage();
            if (p == null) {
                assertEquals(Intent.ACTION_VIEW, i.getAction());
                assertEquals("line://msg/image" + dst.getPath(), i.getDataString());
                continue;
            }
            assertEquals(new ComponentName(p, p + ".Share"), i.getComponent());
            assertEquals("image/png", i.getType());
            assertEquals(Uri.fromFile(dst), i.getParcelableExtra(Intent.EXTRA_STREAM));
            // Text differs per package: com.example.tw gets message, URL and hashtag, and the
            // others get only the URL. Only a package containing face gets the hashtag as a title.
            assertEquals(p.equals("com.example.tw") ? "Hi http://u #t" : "http://u",
                    i.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(p.contains("face") ? "#t" : null, i.getStringExtra(Intent.EXTRA_TITLE));
        }
    }
}
