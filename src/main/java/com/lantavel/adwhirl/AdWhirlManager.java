package com.lantavel.adwhirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lantavel.adwhirl.obj.Extra;
import com.lantavel.adwhirl.obj.Ration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.arnx.jsonic.JSON;

/**
 * Loads the banner config (cycle time and the networks with their weights and priorities) and
 * picks the network to show. fetchConfig and getRation run on the layout's scheduler thread,
 * getRollover and resetRollover on the UI thread, so the picks are synchronized.
 */
public class AdWhirlManager {
    /** Shared preferences file that keeps the last config of each URL. */
    public static final String PREFS_NAME = "adwhirl";
    /** Key prefixes, followed by the config URL. */
    public static final String PREFS_CONFIG = "config:";
    /**
     * Holds the save time in milliseconds. fetchConfig measures the saved body's age against it.
     */
    public static final String PREFS_TIMESTAMP = "timestamp:";

    private static final int HTTP_TIMEOUT_MS = 15000;

    /** How long a saved config is reused. Negative means never. */
    private static long configExpireTimeout = 16 * 60 * 60 * 1000L;

    /**
     * Weak, so the manager never keeps a finished activity alive. fetchConfig gives up once the
     * context is gone.
     */
    private final WeakReference<Context> contextReference;
    private final String configUrl;
    private final Random random = new Random();

    private Extra extra;
    /** Sorted by priority, lowest number first. */
    private List<Ration> rations = new ArrayList<Ration>();
    /**
     * Index of the next ration getRollover returns. getRation, resetRollover and every newly
     * parsed config set it back to 0.
     */
    private int rolloverIndex;

    /**
     * Static, so it applies to every manager from its next fetchConfig on. A negative value always
     * downloads.
     */
    public static void setConfigExpireTimeout(long timeout) {
        configExpireTimeout = timeout;
    }

    public AdWhirlManager(WeakReference<Context> contextReference, String configUrl) {
        this.contextReference = contextReference;
        this.configUrl = configUrl;
    }

    public synchronized Extra getExtra() {
        return extra;
    }

    /**
     * Picks a ration at random by weight, e.g. weights 60 and 40 pick the first 60% of the time,
     * and starts the rollover order again. Null when no ration has a positive weight.
     */
    public synchronized Ration getRation() {
        // A new pick starts the fallback order again from the lowest priority number.
        rolloverIndex = 0;

        double total = 0;
        for (Ration ration : rations) {
            // Rations with a weight of 0 or below never count toward the total and are never
            // picked here. Only getRollover reaches them.
            if (ration.weight > 0) {
                total += ration.weight;
            }
        }
        if (total <= 0) {
            return null;
        }

        // With weights 60 and 40, r lies in [0, 100). For r = 75: 75 - 60 = 15 keeps going, then
        // 15 - 40 = -25 stops on the second ration.
        double r = random.nextDouble() * total;
        Ration picked = null;
        for (Ration ration : rations) {
            if (ration.weight <= 0) {
                continue;
            }
            // Set before the check, so if rounding leaves r at 0 or above after the last ration,
            // the last positive-weight ration is returned.
            picked = ration;
            r -= ration.weight;
            if (r < 0) {
                break;
            }
        }
        return picked;
    }

    /** The next ration in priority order, or null once all were given. */
    public synchronized Ration getRollover() {
        // An empty list gives null on the first call.
        if (rolloverIndex >= rations.size()) {
            return null;
        }
        // Walks every ration in priority order, including the one getRation just picked and those
        // with weight 0.
        return rations.get(rolloverIndex++);
    }

    public synchronized void resetRollover() {
        rolloverIndex = 0;
    }

    /**
     * Reuses the saved config while it is younger than the timeout, else downloads it and saves
     * the body with the time. Runs synchronously; a failure leaves the config as it was.
     */
    public void fetchConfig() {
        Context context = contextReference.get();
        if (context == null || configUrl == null) {
            Log.e("AdWhirl SDK", "No context or config URL, can't fetch config");
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString(PREFS_CONFIG + configUrl, null);
        // A missing timestamp reads as 0, so the age is the whole epoch and the saved body counts
        // as expired.
        long age = System.currentTimeMillis() - prefs.getLong(PREFS_TIMESTAMP + configUrl, 0);

        // A negative age means the clock is now before the save time, so the saved body is not
        // trusted and a download follows.
        if (saved != null && configExpireTimeout >= 0 && age >= 0 && age < configExpireTimeout) {
            Log.d("AdWhirl SDK", "Using saved config, " + age / 1000 + " seconds old");
            // A saved body that no longer parses falls through to a download.
            if (parseConfig(saved)) {
                return;
            }
        }

        Log.i("AdWhirl SDK", "Fetching config: " + configUrl);
        // Blocks for up to the connect and read timeouts, so this must not run on the UI thread.
        String body = download(configUrl);
        // Only a body that parses is saved, so a failed or bad response never replaces the saved
        // config.
        if (body != null && parseConfig(body)) {
            prefs.edit()
                    .putString(PREFS_CONFIG + configUrl, body)
                    .putLong(PREFS_TIMESTAMP + configUrl, System.currentTimeMillis())
                    .commit();
        }
    }

    private String download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 15 s: one for connecting and one for every read.
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any status other than 200 yields null and keeps the current config.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e("AdWhirl SDK", "Config request failed with status " + code);
                return null;
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("AdWhirl SDK", "Config request failed: " + e.toString());
            return null;
        } finally {
            // Runs on every path, including the early return for a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads {"extra": {"cycle_time": 30}, "rations": [{"name": "Nend", "weight": 60, "priority": 1}]}.
     */
    private boolean parseConfig(String json) {
        try {
            // A body that is not a JSON object fails a cast below and is caught, returning false
            // with the old config kept.
            Map<?, ?> root = (Map<?, ?>) JSON.decode(json);

            Extra newExtra = new Extra();
            Map<?, ?> extraJson = (Map<?, ?>) root.get("extra");
            if (extraJson != null && extraJson.get("cycle_time") instanceof Number) {
                int cycleTime = ((Number) extraJson.get("cycle_time")).intValue();
                // A cycle_time of 0 or below keeps Extra's default of 30.
                if (cycleTime > 0) {
                    newExtra.cycleTime = cycleTime;
                }
            }

            List<Ration> newRations = new ArrayList<Ration>();
            List<?> rationsJson = (List<?>) root.get("rations");
            if (rationsJson != null) {
                for (Object item : rationsJson) {
                    Map<?, ?> rationJson = (Map<?, ?>) item;
                    Ration ration = new Ration();
                    // A missing name becomes the text "null", and the adapter lookup for it then
                    // throws.
                    ration.name = String.valueOf(rationJson.get("name"));
                    // A missing or non-numeric weight or priority stays 0.
                    if (rationJson.get("weight") instanceof Number) {
                        ration.weight = ((Number) rationJson.get("weight")).doubleValue();
                    }
                    if (rationJson.get("priority") instanceof Number) {
                        ration.priority = ((Number) rationJson.get("priority")).intValue();
                    }
                    newRations.add(ration);
                }
            }
            // Collections.sort is stable, so rations with equal priority keep their config order.
            Collections.sort(newRations, new Comparator<Ration>() {
                @Override
                public int compare(Ration a, Ration b) {
                    return Integer.valueOf(a.priority).compareTo(b.priority);
                }
            });

            // The new config is built outside the lock and swapped in under it, so readers see
            // either the old or the new config, never a mix.
            synchronized (this) {
                extra = newExtra;
                rations = newRations;
                rolloverIndex = 0;
            }
            return true;
        } catch (Exception e) {
            Log.e("AdWhirl SDK", "Unable to parse config: " + e.toString());
            return false;
        }
    }
}
