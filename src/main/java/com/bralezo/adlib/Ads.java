/*
 * Chooses which configured ad network fills each ad type (banner, interstitial, splash), and falls
 * back to another network when one fails or times out. init must run first to create one AdSlot
 * per type. loadNetworks then reads the network lists from AdsConfig and lets each slot create one
 * ad per recognized network. A show call picks a first network by configured weight (or, for
 * splashes, the first multiad network), starts a 5-second timeout and shows the ad. Failures from
 * DefaultAdListener or the timeout go to showAd, which steps to the next untried network until
 * none is left and then runs the interstitial or splash callback.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles weighted and multiad selection of banner, interstitial and
 * splash ads across the configured networks.
 */
public class Ads {
    static LinearLayout rootLayout = null;
    static Activity activity = null;
    static FirebaseAnalytics analytics = null;
    /**
     * One slot per AdType, indexed by ordinal. It is built on the first init call and kept on
     * later calls.
     */
    static AdSlot[] adSlots = null;

    /**
     * Parallel to the "networks" config list. An entry is null where the name was not recognized,
     * and each slot's ads array uses the same indexes.
     */
    static Network[] networks = null;
    /**
     * Filled from "multiadNetworks"; an empty array means splashes use weighted choice. Entries
     * are looked up by their position in networks, so a multiad network takes part only if it is
     * also listed there.
     */
    static Network[] multiadNetworks = null;

    /**
     * Pending callback that runRunCallback runs once, when the ad closes or when showAd finds no
     * network left to try.
     */
    static Runnable interstitialCallback = null;
    static Runnable splashCallback = null;

    static AdCallback adListener = null;

    /**
     * Kept by showBanner so that showAd can show a fallback banner with the same activity, size
     * and gravity.
     */
    private static Activity currentActivity;
    private static BannerAdSize bannerAdSize;
    private static int gravity;
    private static LinearLayout bannerLayout;

    /**
     * Requires init to have created adSlots.
     */
    static AdSlot getSlot(AdType adType) {
        return adSlots[adType.ordinal()];
    }

    /**
     * Finds the slot whose type label equals the ad's id; AdSlot.init passes that label first when
     * creating each ad. It returns null when nothing matches, and the listener methods use the
     * result directly, so every ad they receive must map to a slot.
     */
    static AdSlot getSlotForAd(Ad2 ad) {
        String type = ad.getAdId();
        AdSlot result = null;
        for (int i = 0; i < adSlots.length && result == null; i++) {
            if (type.equals(adSlots[i].type.getLabel()))
                result = adSlots[i];
        }
        return result;
    }

    static void closeBanner() {
        AdSlot slot = getSlot(AdType.BANNER);

        // This is the banner chosen last, found through the slot's current index; nothing happens
        // when there are no networks or that entry is null.
        Ad2 ad = slot.getCurrentAd();

        if (ad != null) {
            ad.destroy();
        }
    }


    /**
     * Later calls replace the activity and listener but keep the analytics instance and the slots,
     * so the version event and AdsConfig.init happen only on the first call.
     */
    public static void init(Activity activity) {
        Ads.activity = activity;
        // loadNetworks hands this listener to every ad it creates, so loadNetworks must run after
        // init.
        adListener = new DefaultAdListener();

        if (Ads.analytics == null) {
            // Obtain the FirebaseAnalytics instance
            Ads.analytics = FirebaseAnalytics.getInstance(activity);
        }
        if (Ads.adSlots == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("versionCode", 10);
            Ads.analytics.logEvent("adlibVersion", bundle);

            AdsConfig.init(activity);
            // Slots start without ads; loadNetworks fills them once the networks are known.
            Ads.adSlots = new AdSlot[AdType.values().length];
            for (int i = 0; i < AdType.values().length; i++) {
                Ads.adSlots[i] = new AdSlot(AdType.values()[i]);
            }
        }
    }


    public static void showBanner(Activity activity, BannerAdSize bannerAdSize, int gravity) {

        currentActivity = activity;
        Ads.bannerAdSize = bannerAdSize;
        Ads.gravity = gravity;
        // Clearing bannerLayout while currentActivity is set makes any fallback in showAd use
        // showAt with this activity.
        bannerLayout = null;

        AdSlot slot = getSlot(AdType.BANNER);
        // Runs before loadFirstAd changes the slot's index, because closeBanner finds the old
        // banner through that index.
        closeBanner();
        slot.adDisplayed = false;
        // Null both when there are no networks and when the chosen entry has no ad; in either case
        // showAd goes on with the remaining networks.
        Ad2 ad = slot.loadFirstAd();


        if (ad != null) {
            // The timer starts before the ad is shown, so a shown or failed event raised during
            // showAt cancels this timer and does not leave it running.
            slot.startTimeout();
            AdLog.logDebug("ShowBanner Show  => " + networks[slot.currentIndex]);
            ad.showAt(activity, bannerAdSize, gravity);
        } else {
            showAd(AdType.BANNER);
        }
    }

    public static void showInterstitialWithCallback(Runnable callback) {
        interstitialCallback = callback;
        Ads.showInterstitial();
    }

    protected static void trackEvent(String eventName) {
        AdLog.logDebug("TrackEvent => " + eventName);
        // Logs a Firebase Analytics event with no parameters; analytics is set by init.
        analytics.logEvent(eventName, null);
    }

    public static void showInterstitial() {

        // Dismissed in onAdShown, or in showAd once no network is left.
        Spinner.show(activity);

        AdSlot slot = getSlot(AdType.INTERSTITIAL);
        slot.adDisplayed = false;

        Ad2 ad = slot.loadFirstAd();
        if (ad != null) {
            slot.startTimeout();
            AdLog.logDebug("ShowInterstitial => " + networks[slot.currentIndex]);
            ad.show();
        } else {
            showAd(AdType.INTERSTITIAL);
        }
    }


    /**
     * Each callback runs at most once because it is cleared when it runs. Banners have no
     * callback.
     */
    static void runCallback(AdType adType) {
        switch (adType) {
            case INTERSTITIAL:
                if (Ads.interstitialCallback != null) {
                    // Cleared before running, so an interstitial callback set again from inside
                    // the callback is kept.
                    Runnable callback = interstitialCallback;
                    Ads.interstitialCallback = null;
                    callback.run();
                }
                break;

            case SPLASH:
                if (Ads.splashCallback != null) {
                    // Cleared after running, so a splash callback set from inside the callback is
                    // dropped.
                    splashCallback.run();
                    Ads.splashCallback = null;
                }
                break;
        }
    }

    protected static void showSplashWithCallback(Runnable callback) {
        splashCallback = callback;
        Ads.showSplash();
    }


    /**
     * Needs init first, because it uses activity, adListener and adSlots. Only primary networks
     * get init(activity); multiad entries are only looked up in networks. If "networks" is
     * missing, networks keeps its earlier value, and the slot init at the end reads
     * networks.length, so a first load needs that key.
     */
    static void loadNetworks() {
        String[] list = AdsConfig.getStringArray("networks");
        if (list != null) {
            networks = new Network[list.length];
            for (int i = 0; i < list.length; i++) {
                Network n = Network.fromName(list[i]);
                if (n != null) {
                    networks[i] = n;
                    n.init(activity);
                    AdLog.logDebug(networks[i].getName());
                } else {
                    AdLog.logError("Invalid network value " + list[i]);
                }
            }
        }

        list = AdsConfig.getStringArray("multiadNetworks");
        if (list != null) {
            multiadNetworks = new Network[list.length];
            for (int i = 0; i < list.length; i++) {
                Network n = Network.fromName(list[i]);
                if (n != null) {
                    multiadNetworks[i] = n;
                } else {
                    AdLog.logError("Invalid multiad network value " + list[i]);
                }
            }
        } else {
            // Left empty rather than null, since showSplash, showAd and onAdClosed read
            // multiadNetworks.length.
            multiadNetworks = new Network[0];
        }

        // Runs after both lists are set, so each slot builds its ads for the current networks.
        for (int i = 0; i < AdType.values().length; i++) {
            adSlots[i].init(activity, adListener);
        }
    }


    /**
     * Moves a slot to its next network after a failure or timeout, or when the first choice had no
     * ad. Splashes with multiad networks step round-robin through networks that are in the multiad
     * list. Every other case draws by weight among the networks not yet tried in this cycle.
     */
    static void showAd(AdType adType) {
        AdSlot slot = adSlots[adType.ordinal()];

        // The ad at the current index is the one that failed; a banner's is destroyed below.
        Ad2 failedAd = slot.getCurrentAd();

        // Grab ad for multiadNetworks
        Ad2 ad;
        if (adType == AdType.SPLASH && multiadNetworks.length > 0) {
            ad = slot.getNextMultiadAd();
        } else {
            ad = slot.getNextAd();
        }

        // Show ad

        if (ad != null) {
            switch (adType) {
                case BANNER:
                    if (failedAd != null) {
                        failedAd.destroy();
                    }
                    AdLog.logDebug("ShowBanner => " + networks[slot.currentIndex]);
                    if (currentActivity != null) {
                        ad.showAt(currentActivity, bannerAdSize, gravity);
                    } else {
                        ad.showIn(bannerLayout, bannerAdSize);
                    }
                    break;

                case INTERSTITIAL:
                    AdLog.logDebug("ShowInterstitial => " + networks[slot.currentIndex]);
                    ad.show();
                    break;

                case SPLASH:
                    AdLog.logDebug("ShowSplash => " + networks[slot.currentIndex]);
                    ad.show();
                    break;
            }

            // Started after showing, for the ad now at the current index; the timer still fires if
            // that ad never reports being shown.
            slot.startTimeout();
        } else {
            // Uses the enum name, e.g. "SPLASHTimeOut", once every network has been tried.
            trackEvent(adType.toString() + "TimeOut");
            slot.cancelTimeout();

            if (adType != AdType.BANNER) {
                if (adType == AdType.INTERSTITIAL) {
                    Spinner.dismiss();
                }

                // Lets the caller go on (e.g. leave the loading screen) even though no ad was
                // shown.
                runCallback(adType);
            }
        }
    }

    private static void showSplash() {
        AdSlot slot = getSlot(AdType.SPLASH);
        slot.adDisplayed = false;

        Ad2 ad;
        //Grab ad for multiadNetworks
        if (multiadNetworks.length > 0) {
            // Tries only the first multiad network. If it is not in networks, the result is null,
            // showAd finds nothing next, and the splash callback runs.
            ad = slot.getMultiadAd();
        } else {
            ad = slot.loadFirstAd();
        }
        //Show ad
        if (ad != null) {
            slot.startTimeout();
            AdLog.logDebug("ShowSplash => " + networks[slot.currentIndex]);
            ad.show();
        } else {
            showAd(AdType.SPLASH);
        }
    }

    protected enum AdType {
        BANNER, INTERSTITIAL, SPLASH;

        /**
         * Labels build the weight config keys ("weightBanner" and so on), name the timeout timers,
         * and are passed to the ads that are created, where getSlotForAd matches them back.
         */
        public String getLabel() {
            String label = "";
            switch (this) {
                case BANNER:
                    label = "Banner";
                    break;
                case INTERSTITIAL:
                    label = "Interstitial";
                    break;
                case SPLASH:
                    label = "Splash";
                    break;
            }
            return label;
        }
    }

    static class AdSlot {
        AdType type = null;
        Timer timeoutTimer = null;
        boolean adDisplayed = false;
        Ad2[] ads = null;
        /**
         * Network the current cycle started with; both chooseNext methods return -1 when they
         * would come back to it. A value of -1 means there is no usable first network.
         */
        int firstIndex = 0;
        int currentIndex = 0;
        /**
         * Sum of the weights of networks not yet tried in this cycle.
         */
        int totalWeight = 0;
        int[] weights = null;
        boolean[] usedNetworks = null;

        AdSlot(AdType type) {
            this.type = type;
        }


        /**
         * Starts a new cycle: it resets usedNetworks, reads weights from "weight<Label>" and picks
         * index i with probability weights[i]/totalWeight. The weight list needs an entry for
         * every network index the loop reaches. For example, weights 3,1,6 with random 0.35 give
         * randomWeight 3.5; the running sums 3 and then 4 reach it at i=1, so network 1 is chosen.
         */
        int chooseWeighted() {
            if (Ads.networks.length == 0) {
                currentIndex = -1;
                firstIndex = -1;
            } else {
                this.usedNetworks = new boolean[Ads.networks.length];
                for (int i = 0; i < Ads.networks.length; i++) {
                    this.usedNetworks[i] = false;
                }

                this.totalWeight = 0;

                String[] stringWeights = AdsConfig.getStringArray("weight" + this.type.getLabel());
                this.weights = new int[stringWeights.length];

                for (int i = 0; i < stringWeights.length; i++) {
                    int weight = Integer.parseInt(stringWeights[i]);

                    this.weights[i] = weight;
                    this.totalWeight += weight;
                }
                double random = Math.random();
                double randomWeight = this.totalWeight * random;

                double currentWeight = 0;
                // If randomWeight is 0 (a total of 0, or random 0), the loop does not run and
                // currentIndex keeps its previous value.
                for (int i = 0; i < Ads.networks.length && currentWeight < randomWeight; i++) {
                    currentWeight += this.weights[i];

                    if (currentWeight >= randomWeight) {
                        currentIndex = i;
                    }
                }
                firstIndex = currentIndex;
            }

            return currentIndex;
        }


        /**
         * Builds ads parallel to networks: banners come from createBanner, and splash and
         * interstitial ads come from createInterstitial. Each gets the slot's label and the shared
         * callback. A null network entry leaves a null ad.
         */
        void init(Context context, AdCallback callback) {
            AdLog.logDebug("Init " + this.type.getLabel());

            int length = Ads.networks.length;
            this.ads = new Ad2[length];

            switch (this.type) {
                case BANNER:
                    for (int i = 0; i < length; i++) {
                        if (Ads.networks[i] == null) continue;
                        this.ads[i] = Ads.networks[i].createBanner(this.type.getLabel(), "", context);
                        this.ads[i].setCallback(callback);
                    }
                    break;

                case SPLASH:
                case INTERSTITIAL:
                    for (int i = 0; i < length; i++) {
                        if (Ads.networks[i] == null) continue;
                        this.ads[i] = Ads.networks[i].createInterstitial(this.type.getLabel(), "", context);
                        this.ads[i].setCallback(callback);
                    }
                    break;
            }
        }


        int chooseMultiadNetwork() {
            if (Ads.multiadNetworks.length == 0) {
                currentIndex = firstIndex = -1;
            } else {
                List<Network> list = Arrays.asList(Ads.networks);
                // Position of the first multiad network in networks, or -1 if it is absent, which
                // also makes chooseNextNetwork return -1.
                currentIndex = firstIndex = list.contains(Ads.multiadNetworks[0]) ? list.indexOf(Ads.multiadNetworks[0]) : -1;
            }
            return currentIndex;
        }


        /**
         * Drops the current network from the draw and picks among the rest in the same way.
         * Continuing the example: after network 1 (weight 1) the total is 9, and random 0.5 gives
         * 4.5; the sums 3 and then 9 (network 1 skipped) pick network 2. Once every network is
         * marked, the total is 0, nothing is picked, nextIndex stays firstIndex and -1 ends the
         * cycle. chooseWeighted must have run first to set usedNetworks and weights.
         */
        int chooseNextWeighted() {
            if (Ads.networks.length == 0 || firstIndex == -1) return -1; // No networks, or no possible first index?

            int nextIndex = firstIndex;

            // Mark the current network as used
            this.usedNetworks[this.currentIndex] = true;
            this.totalWeight -= this.weights[this.currentIndex];

            // Find next index
            double random = Math.random();
            double randomWeight = this.totalWeight * random;

            double currentWeight = 0;
            for (int i = 0; i < Ads.networks.length && currentWeight < randomWeight; i++) {
                if (!this.usedNetworks[i]) {
                    currentWeight += this.weights[i];

                    if (currentWeight >= randomWeight) {
                        currentIndex = i;
                        nextIndex = currentIndex;
                    }
                }
            }

            // Check if find something different
            if (nextIndex != firstIndex) {
                currentIndex = nextIndex;
                return currentIndex;
            }
            // Everything already checked once
            return -1;
        }


        int chooseNextNetwork() {
            if (Ads.networks.length == 0 || firstIndex == -1) { // No networks, or no first index?
                return -1;
            }

            // Round-robin with wrap-around. With 4 networks and firstIndex 2, successive calls
            // give 3, 0, 1, and then -1 because the next would be 2 again.
            int nextIndex = currentIndex == Ads.networks.length - 1 ? 0 : currentIndex + 1;
            // Check if find something different
            if (nextIndex != firstIndex) {
                currentIndex = nextIndex;
                return currentIndex;
            }
            // Everything already checked once
            return -1;
        }


        int getCurrentIndex() {
            // With no networks there is no index, whatever currentIndex holds.
            if (Ads.networks.length == 0) return -1;
            return currentIndex;
        }


        void startTimeout() {
            // A cancelled java.util.Timer cannot schedule again, so a new Timer replaces the old
            // one each time.
            cancelTimeout();
            this.timeoutTimer = new Timer(this.type.getLabel());
            // Captured now, so a later change of index does not redirect which ad is reported as
            // failed.
            final Ad2 ad = getAdAtCurrentIndex();
            this.timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // The check runs on the main thread, like the listener methods, so adDisplayed
                    // and the slot are read there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.logDebug("CheckAdTimeOut => " + type.getLabel());
                            if (!adDisplayed) {
                                Ads.adListener.onAdFailed(ad);
                            }
                        }
                    });

                }
            }, 5000);
        }


        void cancelTimeout() {
            if (this.timeoutTimer != null) this.timeoutTimer.cancel();
        }


        Ad2 loadFirstAd() {
            this.currentIndex = this.chooseWeighted();
            return currentIndex != -1 ? this.ads[this.currentIndex] : null;
        }

        Ad2 getAdAtCurrentIndex() {
            return currentIndex != -1 ? this.ads[this.currentIndex] : null;
        }

        Ad2 getCurrentAd() {
            int index = this.getCurrentIndex();
            return index != -1 ? this.ads[index] : null;
        }

        Ad2 getNextAd() {
            int index = this.chooseNextWeighted();
            // Unknown networks have no ad, so they are passed over.
            while (index != -1 && this.ads[index] == null) {
                index = this.chooseNextWeighted();
            }
            return index != -1 ? this.ads[index] : null;
        }

        Ad2 getMultiadAd() {
            int index = chooseMultiadNetwork();
            return index != -1 ? this.ads[index] : null;
        }

        Ad2 getNextMultiadAd() {
            // Find the next network in the list
            int index = this.chooseNextNetwork();
            List<Network> list = Arrays.asList(Ads.multiadNetworks);
            // Skips networks that are absent from the multiad list; the comparison uses
            // Network.equals.
            while (index != -1 && !list.contains(Ads.networks[index])) {
                index = this.chooseNextNetwork();
            }
            return index != -1 ? this.ads[index] : null;
        }
    }

    /**
     * Receives events from every ad created by AdSlot.init and drives the fallback chain through
     * showAd.
     */
    static class DefaultAdListener implements AdCallback {
        @Override
        public void onAdLoaded(Ad2 ad) {
        }

        @Override
        public void onAdShown(Ad2 ad) {
            AdLog.logDebug("OnAdDisplayed => " + ad.getPrefKey());
            AdSlot slot = getSlotForAd(ad);
            slot.cancelTimeout();
            slot.adDisplayed = true;

            switch (slot.type) {
                case BANNER:
                    // For banners the flag does not stay set, so a later banner timeout still
                    // reports a failure.
                    slot.adDisplayed = false;
                    break;

                case INTERSTITIAL:
                    trackEvent("interstitialDisplayed");
                    // Closes the spinner opened by showInterstitial.
                    Spinner.dismiss();
                    break;
                case SPLASH:
                    // Splashes log the same event name as interstitials.
                    trackEvent("interstitialDisplayed");
                    break;
            }
        }

        @Override
        public void onAdFailed(Ad2 ad) {
            AdLog.logDebug("OnAdError => " + ad.getPrefKey());
            // Reached from the ad itself or from the slot's timeout. The failed ad is paused
            // before showAd tries the next network.
            ad.pause();

            AdSlot slot = getSlotForAd(ad);
            slot.cancelTimeout();
            showAd(slot.type);
        }

        @Override
        public void onAdClosed(Ad2 ad) {
            AdLog.logDebug("OnAdClosed => " + ad.getPrefKey());
            AdSlot slot = getSlotForAd(ad);
            slot.adDisplayed = false;

            if (slot.type == AdType.INTERSTITIAL) {
                runCallback(slot.type);
            } else if (slot.type == AdType.SPLASH) {
                boolean hasMultiadNetworks = multiadNetworks.length > 0;
                if (hasMultiadNetworks) {
                    // Each closed splash leads to the next multiad network's splash. The callback
                    // then runs only when showAd finds none left.
                    showAd(AdType.SPLASH);
                } else {
                    runCallback(slot.type);
                }
            }
        }

    }
}
