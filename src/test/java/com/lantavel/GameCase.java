/*
 * Every test starts from the same state. freshGame resets the static config fields and the native
 * shadows' flags before each test, because statics outlive a single test. launch drives
 * GameActivity and drains the main looper. serve starts one HttpServer on first use and maps paths
 * to bodies while counting requests per path. stopServer ends the server after each test. await
 * joins the two sides: the main looper is run while the server and worker threads answer.
 */
package com.lantavel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantavel.advertise.config.analytics;
import com.lantavel.advertise.config.configstore;
import com.lantavel.advertise.config.interstitial;
import com.lantavel.advertise.config.mobilebanner;
import com.lantavel.advertise.config.newscenter;
import com.lantavel.advertise.config.rectangle;
import com.lantavel.gameactivity.DesignSetting;
import com.lantavel.gameactivity.GameActivity;
import com.lantavel.gameactivity.StoreHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.cocos2dx.host.NativeShadows;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: the game's static config as a fresh start has it, GameActivity started as the
 * launcher does, and a local HTTP server on 127.0.0.1 for the config and news URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    private HttpServer server;
    /**
     * Path to body. It is concurrent because the server's handler thread reads it while serve
     * writes it from the test thread.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Requests seen per path. A path is counted whether it was answered with 200 or 404.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    @Before
    public void freshGame() throws Exception {
        configstore.debug = true;
        configstore.name = null;
        configstore.url = null;
        // This is 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. Likewise, the news
        // intervals below are 21,600,000 (6 h) and 43,200,000 (12 h).
        configstore.requestInterval = 24 * 60 * 60 * 1000;
        mobilebanner.forceSingle = false;
        mobilebanner.adwhirl = null;
        mobilebanner.nend.apiKey = null;
        mobilebanner.nend.spotId = 0;
        mobilebanner.imobile.pushlisherId = null;
        mobilebanner.imobile.mediaId = null;
        mobilebanner.imobile.spotId = null;
        mobilebanner.adfurikun.id = null;
        interstitial.nend.apiKey = null;
        interstitial.nend.spotId = 0;
        interstitial.imobile.spotId = null;
        rectangle.frameResId = -1;
        rectangle.url = null;
        analytics.flurry = null;
        newscenter.url = null;
        newscenter.requestInterval = 6 * 60 * 60 * 1000;
        newscenter.popupInterval = 12 * 60 * 60 * 1000;
        // The native shadows keep their flags in statics, so they are cleared here just like the
        // config.
        NativeShadows.ShadowAdvertiseController.houseAdState = false;
        NativeShadows.ShadowAdvertiseController.houseBannerState = false;
        NativeShadows.ShadowAdvertiseController.adnBannerState = false;
        NativeShadows.ShadowAdvertiseController.resultRectangleAdState = false;
        NativeShadows.ShadowGmsGameCenter.playerName = null;
        NativeShadows.ShadowAgsGameCenter.playerName = null;
        NativeShadows.ShadowUserReview.eventName = null;
        // These private statics have no setter, so they are written with forced access (the last
        // argument, true). Each test then starts with no frame height and with the engine marked
        // as not started.
        FieldUtils.writeStaticField(DesignSetting.class, "sFrameHeight", 0f, true);
        FieldUtils.writeStaticField(Cocos2dxActivity.class, "sEngineStarted", false, true);
        // The store type is reset to the enum constant named UNKNOWN.
        storeType("UNKNOWN");
    }

    @After
    public void stopServer() {
        // The server exists only if serve was called during the test.
        if (server != null) {
            // A delay of 0 stops the server at once instead of waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Sets StoreHelper's store type, as a first call to isAmazonApp would. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected static void storeType(String name) throws Exception {
        // The enum class is taken from the field's declared type. Raw types let Enum.valueOf
        // accept it, and a name with no matching constant throws IllegalArgumentException.
        Class type = FieldUtils.getDeclaredField(StoreHelper.class, "_storeType", true).getType();
        FieldUtils.writeStaticField(StoreHelper.class, "_storeType", Enum.valueOf(type, name), true);
    }

    /** Starts GameActivity through create, start and resume, and runs the engine's start. */
    protected GameActivity launch() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Runs the tasks the launch queued on the main looper, which include the engine start.
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs each task now due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while other threads answer. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. Sleeping lets other threads progress, and idling runs
        // whatever they posted. For example, a condition that becomes true on the third pass
        // returns after about 40 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // This is reached only when 10 s pass and the condition is still false.
        fail("timed out");
    }

    /** Serves the body at the path of the local server and gives its URL. */
    protected String serve(String path, String body) throws Exception {
        if (server == null) {
            // Port 0 takes a free port, which is read back through getAddress for the URL. A
            // backlog of 0 uses the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // The root context matches every path, so this one handler answers all requests.
            server.createContext("/", exchange -> {
                String path1 = exchange.getRequestURI().getPath();
                hits.computeIfAbsent(path1, k -> new AtomicInteger()).incrementAndGet();
                String found = bodies.get(path1);
                // An unknown path gets a 404 with no body. For sendResponseHeaders, a length of -1
                // means no body, whereas 0 would mean chunked encoding; so an empty served body
                // also goes out as a 200 with -1.
                byte[] bytes = (found == null ? "" : found).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(found == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }
        // Serving a path again replaces its body for later requests and keeps its hit count.
        bodies.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected int hits(String path) {
        AtomicInteger count = hits.get(path);
        // Returns 0 for a path that was never requested.
        return count == null ? 0 : count.get();
    }
}
