/*
 * Loading screen that blinks a text view, calls Ads.init and reads the fully qualified name of the
 * next activity from the manifest meta-data key "nextActivity". A shared Timer checks every 500
 * ms, and 7 seconds after onCreate it calls onConfigFetched. That call loads the ad networks once
 * per launch and, unless the screen was clicked 20 or more times, shows a splash ad whose callback
 * starts the next activity. The check task cancels itself once configLoaded is set, by whichever
 * caller.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Loading extends Activity {
    /**
     * Static, so state outlives the activity instance; onCreate resets configLoaded for each
     * launch, and onDestroy lets go of the activity.
     */
    private static Activity activity;
    /**
     * Set by readNextActivity; if reading fails it keeps its previous value, which is null at
     * first.
     */
    private static String nextActivityName;
    private static int clickCount = 0;
    /**
     * At this count or above, onConfigFetched skips the splash and its callback, so nothing here
     * starts the next activity.
     */
    private static int maxClicks = 20;
    private static boolean configLoaded = false;
    private static long startTime = 0;
    /**
     * One Timer for the process. Each onCreate schedules a new task on it, and timeoutTask points
     * at the latest one.
     */
    private static Timer configTimer = new Timer("configtimer");
    private static TimerTask timeoutTask = null;

    /**
     * Loads the ad networks once and, unless the loading screen was clicked
     * too often, shows the splash ad and then launches the next activity.
     */
    static void onConfigFetched() {
        // Makes repeated timer ticks and other callers do nothing after the first call in a
        // launch.
        if (!configLoaded) {
            Ads.loadNetworks();
            if (clickCount < maxClicks) {
                Ads.showSplashWithCallback(new Runnable() {
                    @Override
                    public void run() {
                        Loading.launchNextActivity();
                    }
                });
            }

            configLoaded = true;
        }
    }

    private void showLoadingAnimation() {
        TextView loadingTextView = findViewById(R.id.Loading);
        loadingTextView.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.blink));
    }

    private void readNextActivity() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = info.metaData;
            // getString on null metaData throws; the catch logs it and leaves nextActivityName
            // unchanged.
            nextActivityName = aBundle.getString("nextActivity");
            AdLog.logDebug(nextActivityName);
        } catch (Exception e) {
            AdLog.logDebug("GetNextActivity Exception: " + e.toString());
        }
    }

    private static void launchNextActivity() {
        try {
            // Needs a fully qualified class name; any failure, including a null name, is only
            // logged.
            Class nextActivity = Class.forName(nextActivityName);
            Intent intent = new Intent(activity, nextActivity);
            // Clearing the task removes the loading screen from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            AdLog.logDebug("LaunchNextActivity Exception: " + e.toString());
        }
    }

    private void startConfigTimer() {
        startTime = System.currentTimeMillis();
        timeoutTask = new ConfigTimerTask();
        configTimer.schedule(timeoutTask, 0, 500);
    }

    /**
     * Counts clicks on the loading screen and tracks them.
     */
    private void onLoadingClicked() {
        clickCount++;
        Ads.trackEvent("LoadScreenClick");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        activity = this;

        findViewById(R.id.LoadingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadingClicked();
            }
        });

        // Reset before the timer starts, so each launch loads networks and shows the splash again.
        configLoaded = false;
        Ads.init(this);

        readNextActivity();
        showLoadingAnimation();
        startConfigTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no newer Loading instance has replaced it.
        if (activity == this) {
            activity = null;
        }
    }


    static class ConfigTimerTask extends TimerTask {

        @Override
        public void run() {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Ticks before 7000 ms after startTime do nothing here; the check below still
                    // stops the task if configLoaded was set elsewhere.
                    if (System.currentTimeMillis() - startTime > 7000) {
                        onConfigFetched();
                        AdLog.logInfo("Config Check Timer: Fetch timeout.");
                        Ads.trackEvent("AdsFetchConfigTimeout");
                    }

                    if (configLoaded) {
                        // Cancels the task that the static field points at, which is the latest
                        // one scheduled.
                        timeoutTask.cancel();
                    }

                }
            });


        }
    }
}
