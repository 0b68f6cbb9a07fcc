/*
 * Checks ConfigStore's URL settings, its download cycle and its saved file. With debug on, a given
 * config URL is kept and blank URLs are filled in from the name. With debug off, the name's URLs
 * replace the given ones. The config is fetched once per interval, saved, and read back on the
 * next launch. A file that cannot be read is deleted.
 */
package com.lantavel.advertise;

import static org.junit.Assert.*;

import com.lantavel.GameCase;
import com.lantavel.advertise.config.*;
import com.lantavel.gameactivity.GameActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConfigStoreTest extends GameCase {
    private static final String EX = "https://adserver.example/";

    @Test
    public void nameGivesTheUrlsReleaseOverwritesDebugKeepsNonBlank() {
        configstore.name = "g";
        configstore.url = "http://127.0.0.1/c";
        // A blank URL counts as unset and is filled in from the name, while the non-blank config
        // URL is kept.
        rectangle.url = " ";
        // Only create runs, which is enough to apply the name.
        Robolectric.buildActivity(GameActivity.class).create();
        idle();
        assertEquals("http://127.0.0.1/c", configstore.url);
        assertEquals(EX + "result-webview/android/g.html", rectangle.url);
        assertEquals(EX + "banner2/android/g.json", mobilebanner.adwhirl);
        configstore.debug = false;
        newscenter.url = "http://127.0.0.1/n";
        Robolectric.buildActivity(GameActivity.class).create();
        idle();
        assertEquals(EX + "config/android/g.json", configstore.url);
        assertEquals(EX + "news/android/g.json", newscenter.url);
    }

    @Test
    public void configIsRequestedPerIntervalSavedLoadedAndFoundByVersion() throws Exception {
        // "a" appears under both "1.0" and "*", and the test expects the "1.0" value; "b" appears
        // only under "*".
        configstore.url = serve("/c", "{\"1.0\":{\"a\":{\"v\":1}},\"*\":{\"a\":{\"s\":1},\"b\":{\"s\":2}}}");
        launch();
        ConfigStore store = AdvertiseController.mManagerRef.get().mConfig;
        // Waits for the download on another thread to record its time.
        await(() -> store.mFile.lastRequestDataTime > 0);
        // The server now answers {}, so the checks below pass only if the second launch reads the
        // saved file rather than downloading again.
        serve("/c", "{}");
        controller.pause().stop();
        launch();
        ConfigStore loaded = AdvertiseController.mManagerRef.get().mConfig;
        assertEquals(1, hits("/c"));
        assertEquals("{v=1}", loaded.findConfig("a").toString());
        assertEquals("{s=2}", loaded.findConfig("b").toString());
        assertNull(loaded.findConfig("c"));
        // Moving the last request back by the interval plus 1 ms, 86,400,001 ms in all, makes the
        // next request due.
        loaded.mFile.lastRequestDataTime -= configstore.requestInterval + 1;
        loaded.requestDataWithInterval();
        await(() -> hits("/c") == 2);
    }

    @Test
    public void unreadableFileIsDeleted() throws Exception {
        // These bytes are not a serialized ConfigFile, so reading the file fails on launch.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("advertise.cfg", 0)) {
            out.write("garbage".getBytes());
        }
        launch();
        assertFalse(activity.getFileStreamPath("advertise.cfg").exists());
    }
}
