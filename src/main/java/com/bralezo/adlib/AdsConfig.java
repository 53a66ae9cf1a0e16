/*
 * Keeps ad configuration JSON objects in a static map keyed by tag. Each is filled from the remote
 * config string for that tag when it parses, else from a bundled asset file. init loads the main
 * config and starts fetchRemoteConfig, which keeps re-fetching on one timer: an hour after a
 * successful update, six minutes after a failure or an unusable value. getString and getArray read
 * from the map, and a JSON array value lets getString pick one entry at random. All state is
 * static and shared by every caller.
 */
package com.bralezo.adlib;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsConfig {
    //PUBLIC METHODS
    static public String getString(String file, String key) {
        String ret = "";
        do {
            if (!AdsConfig.configs.containsKey(file)) {
                AdLog.logError(file + " is not initialized. Did you add the corresponding file to your project?");
                break;
            }
            JSONObject config = AdsConfig.configs.get(file);
            if (!config.has(key)) {
                AdLog.logError("No config value for " + key);
                break;
            }
            JSONArray options = config.optJSONArray(key);
            if (options != null) {
                Random random = new Random();
                // An array value gives a random element on each call; for example, ["a","b","c"]
                // may return any of the three.
                ret = options.optString(random.nextInt(options.length()),"");
            } else {
                // A non-array value is returned in its string form.
                ret = config.optString(key, "");
            }
        } while (false);
        return ret;
    }

    public static void init(Context context) {
        initConfig("tarkin-adlib.json", "ads_config3", context);
        // initConfig runs first, so the main tag already holds the asset or remote value before
        // any fetch completes.
        fetchRemoteConfig();
    }

    public static void initConfig(String file, String tag, Context context) {
        AdLog.logInfo("AdsConfig Init");
        if (AdsConfig.analytics == null) {
            // Analytics is created once and reused; loadRemote needs it to record configVersion.
            AdsConfig.analytics = FirebaseAnalytics.getInstance(context);
        }
        if (configs == null) {
            configs = new HashMap<String, JSONObject>();
        }
        // A tag already in the map is not reloaded, so repeated calls keep the first result until
        // a fetch replaces it.
        if(!configs.containsKey(tag)) {
            AdsConfig.loadFile(file, tag, context);
        }
    }

    static public String[] getStringArray(String key) {
        return AdsConfig.getArray("ads_config3", key);
    }

    //PRIVATE FIELDS
    private static HashMap<String, JSONObject> configs = new HashMap<String, JSONObject>();
    private static FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.a();
    private static FirebaseAnalytics analytics = null;
    private static Runnable fetchCallback = null;
    private static ConfigRefreshTask refreshTask = null;
    /**
     * Created on the first fetch; its thread runs every later ConfigRefreshTask.
     */
    private static Timer refreshTimer = null;
    /**
     * Set once, on the first fetch, and used only to time the first successful update.
     */
    private static long fetchStartTime = 0;
    private static boolean firstFetchLogged = false;

    //PRIVATE METHODS
    private static void loadFile(String file, String tag, Context context) {
        // A parsable remote value takes precedence; the asset is read only when there is none.
        if (loadRemote(tag)) {
            return;
        }
        String json = "";
        try {
            InputStream is = context.getAssets().open(file);
            // The buffer is sized from available() and filled by a single read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            JSONObject result = new JSONObject(json);
            AdsConfig.configs.put(tag, result);
            HashMap<String, Object> defaults = new HashMap<String, Object>();
            defaults.put(tag, json);
            // The raw asset text is passed to remoteConfig.a in a map keyed by the tag.
            AdsConfig.remoteConfig.a(defaults);
        } catch (Exception ex) {
            // Any read or parse error is only logged, leaving the tag absent; getString and
            // getArray then log and return nothing.
            AdLog.logError("Error loading " + file + " file: " + ex.getMessage());
        }
    }

    /**
     * Returns null when the tag or key is missing, and an empty array when the value is not a JSON
     * array. Otherwise it returns each element's toString in order, so a number such as 3 comes
     * back as "3".
     */
    public static String[] getArray(String file, String key) {
        String[] ret = null;
        do {
            if (!AdsConfig.configs.containsKey(file)) {
                AdLog.logError(file + " is not initialized. Did you add the corresponding file to your project?");
                break;
            }
            JSONObject config = AdsConfig.configs.get(file);
            if (!config.has(key)) {
                AdLog.logError("No config value for " + key + " in " + file);
                break;
            }
            JSONArray options = config.optJSONArray(key);
            if (options != null) {
                try {
                    ret = new String[options.length()];
                    for (int i = 0; i < options.length(); i++) {
                        ret[i] = options.get(i).toString();
                    }
                } catch (Exception ex) {
                    AdLog.logError("Exception when getting the networks from " + key + " in " + file);
                }
            } else {
                ret = new String[0];
            }
        } while (false);
        return ret;
    }

    private static boolean loadRemote(String tag) {
        String config = AdsConfig.remoteConfig.a(tag);
        boolean ret = false;
        // Null or empty strings are skipped. Only text that parses as JSON replaces the stored
        // object and returns true.
        if (config != null && !config.equals("")) {
            try {
                JSONObject result = new JSONObject(config);
                AdsConfig.configs.put(tag, result);
                // Only the main config records its configVersion, as an analytics user property.
                if (tag.equals("ads_config3")) {
                    if (AdsConfig.configs.get(tag).has("configVersion")) {
                        AdsConfig.analytics.setUserProperty("configVersion", AdsConfig.configs.get(tag).optString("configVersion",""));
                    }
                }
                ret = true;
            } catch (Exception ex) {
                AdLog.logError("Error decoding ads config json string: " + ex.getMessage());
            }
        }
        return ret;
    }

    private static class ConfigRefreshTask extends TimerTask {

        @Override
        public void run() {
            // The field is cleared first, so fetchRemoteConfig does not cancel the task that is
            // already running.
            refreshTask = null;
            fetchRemoteConfig();
        }
    }

    private static void fetchRemoteConfig() {
        if (AdsConfig.refreshTimer == null) {
            AdsConfig.fetchStartTime = System.currentTimeMillis();
            AdsConfig.refreshTimer = new Timer("RemoteConfigFetcher");
        }
        // At most one refresh task is pending, so a direct call replaces any scheduled one.
        if (AdsConfig.refreshTask != null) {
            AdsConfig.refreshTask.cancel();
            AdsConfig.refreshTask = null;
        }
        // Each branch of the listener schedules another fetch, so the cycle repeats indefinitely.
        AdsConfig.remoteConfig.a(300L)
                .a(new com.google.android.gms.a.a_2<Void>() {

                    @Override
                    public void a(com.google.android.gms.a.b<Void> task) {
                        if (task.a()) {
                            //success
                            AdsConfig.remoteConfig.b();
                            boolean updated = AdsConfig.loadRemote("ads_config3");
                            // A success without a parsable value retries after 300000 + 60000 ms,
                            // or six minutes, and skips the notifications below.
                            if (!updated) {
                                AdsConfig.refreshTask = new ConfigRefreshTask();
                                AdsConfig.refreshTimer.schedule(AdsConfig.refreshTask, 300000 + 60000);
                                return;
                            }

                            AdsConfig.refreshTask = new ConfigRefreshTask();
                            // A successful update waits 3600000 ms, or one hour, before fetching
                            // again, then notifies Loading and any fetchCallback.
                            AdsConfig.refreshTimer.schedule(AdsConfig.refreshTask, 3600000);
                            Loading.onConfigFetched();

                            if (!AdsConfig.firstFetchLogged) {
                                AdsConfig.firstFetchLogged = true;
                                // Measured from the first fetchRemoteConfig call to the first
                                // successful update, and logged only once.
                                long elapsedMS = System.currentTimeMillis() - AdsConfig.fetchStartTime;

                                if (AdsConfig.analytics != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("ms", elapsedMS);
                                    AdsConfig.analytics.logEvent("FetchTime", bundle);
                                }
                                AdLog.logInfo("Config First Fetch (ms): " + elapsedMS);
                            }

                            if (AdsConfig.fetchCallback != null) {
                                AdsConfig.fetchCallback.run();
                            }
                            AdLog.logInfo("Config fetched ok");
                        }
                        else {
                            //failure
                            AdLog.logException("Could not fetch Firebase Config", task.b());
                            AdsConfig.refreshTask = new ConfigRefreshTask();
                            // A failed fetch retries after the same six-minute delay as an
                            // unusable value.
                            AdsConfig.refreshTimer.schedule(AdsConfig.refreshTask, 300000 + 60000);
                        }
                    }
                });
    }
}
