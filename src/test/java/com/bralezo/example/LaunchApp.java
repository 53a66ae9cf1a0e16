/*
 * Runs the app end to end with no assertions. It starts the launcher activity and pumps the main
 * looper while creating every activity the app starts, then sends the install referrer broadcast
 * and pumps again. Its output is the log stream plus one START line per activity.
 */
package com.bralezo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, with Robolectric as the host: the launcher activity from the
 * manifest, each activity it starts, then the install referrer broadcast. Run it with the README's
 * start command; the test command does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void run() throws Exception {
        // Sends log calls to standard output so the run can be followed.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6b2a91c0d4e857");
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        runLooper(app, 3000);

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=google&utm_medium=cpc&kp=example"));
        runLooper(app, 2000);
    }

    /** Runs the main looper for a while, creating each activity that the app starts. */
    private static void runLooper(Application app, long millis) throws Exception {
        // Rounds of 20 ms, so 3000 ms gives 150 rounds.
        for (long waited = 0; waited < millis; waited += 20) {
            // Robolectric only records started activities, so each queued intent is built here
            // before the looper idles.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                startActivity(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static void startActivity(Intent intent) throws Exception {
        System.out.println("START " + intent.getComponent().getClassName());
        // setup() takes the activity from create through resume, so its onCreate runs here.
        Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }
}
