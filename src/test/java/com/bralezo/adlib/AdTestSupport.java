/*
 * Helpers for Robolectric tests. serveConfig edits the bundled JSON asset and puts it as the
 * ads_config3 server value, and launch drives Loading until it starts another activity.
 * gameActivity and refetch prepare later steps, and runLooper lets real time pass. analytics,
 * count and shown read ShadowLog output back for assertions. Tests call serveConfig before launch.
 */
package com.bralezo.adlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as the ad tests need it: the remote config serves the bundled config with
 * some keys replaced, and Loading starts the way the launcher intent starts it.
 */
final class AdTestSupport {
    /** Serves the bundled config with each key replaced by the JSON value after it. */
    static void serveConfig(String... keysAndJsonValues) throws Exception {
        // Read fresh from the test application's assets on every call.
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("tarkin-adlib.json");
        // The \\A delimiter makes next() return the whole stream as one token.
        JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        // Arguments come in pairs, key then JSON text, so an odd count makes the i + 1 index throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndJsonValues.length; i += 2) {
            // Wrapping the text as the value of "v" lets one JSONObject parse any JSON value:
            // "[1,0,0,0,0]" becomes a JSONArray and "\"\"" becomes an empty string.
            config.put(keysAndJsonValues[i], new JSONObject("{\"v\":" + keysAndJsonValues[i + 1] + "}").get("v"));
        }
        // The whole edited object goes in as one string under ads_config3.
        FirebaseRemoteConfig.a().putServerValue("ads_config3", config.toString());
    }

    /** Starts Loading and runs the looper until it starts the next activity, which it returns. */
    static Intent launch() throws InterruptedException {
        return launch(0);
    }

    /**
     * Starts Loading, clicks its screen, fetches the config (only the process's first Loading
     * fetches by itself, inside setup), and runs the looper until Loading starts the next
     * activity, which it returns; null when none comes within 2 s.
     */
    static Intent launch(int clicks) throws InterruptedException {
        // setup runs create, start and resume, so Loading's own startup has run before any click.
        Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
        for (int i = 0; i < clicks; i++) {
            loading.findViewById(R.id.LoadingLayout).performClick();
        }
        AdsConfig.init(loading);
        shadowOf(Looper.getMainLooper()).idle();
        // 40 rounds of runLooper(50), each about 60 ms, make up the roughly 2 s limit before null
        // is returned.
        for (int i = 0; i < 40; i++) {
            Intent next = shadowOf(loading).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so a Spinner intent is
            // consumed and the next round looks past it.
            if (next != null && !next.getComponent().getClassName().equals(Spinner.class.getName())) {
                return next;
            }
            runLooper(50);
        }
        return null;
    }

    /** An activity of the game's, after the game's call to Ads.init. */
    static Activity gameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ads.init(activity);
        return activity;
    }

    /** Serves the config with the given keys replaced, fetches it, and idles. */
    static void refetch(Activity activity, String... keysAndJsonValues) throws Exception {
        // Each call starts again from the bundled file, so replacements from an earlier
        // serveConfig call do not carry over.
        serveConfig(keysAndJsonValues);
        AdsConfig.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for about the given real time, so stand-ins and timers answer. */
    static void runLooper(long millis) throws InterruptedException {
        // Steps of 10 ms, so millis 0 still idles once, and 1000 gives 101 idles with about 1 s of
        // real sleep.
        for (long waited = 0; waited <= millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The analytics stand-in's log lines. */
    static List<String> analytics() {
        List<String> lines = new ArrayList<>();
        // Keeps only the message text, not the level or tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** How often the event was tracked without parameters. */
    static int count(String event) {
        // Matches the exact text "logEvent NAME null", e.g. "logEvent BANNERTimeOut null"; an
        // event logged with parameters has a different suffix and is not counted.
        return Collections.frequency(analytics(), "logEvent " + event + " null");
    }

    /** The networks named by the library's "KIND ... => NETWORK" log lines, e.g. for ShowSplash. */
    static List<String> shown(String kind) {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TARKIN-ADLIB")) {
            // The "] " before kind matches the end of a bracketed prefix, and the network is the
            // text after the first "=> ", e.g. "[1] ShowBanner ... => ADMOB" gives ADMOB.
            if (item.msg.contains("] " + kind)) {
                names.add(item.msg.substring(item.msg.indexOf("=> ") + 3));
            }
        }
        return names;
    }
}
