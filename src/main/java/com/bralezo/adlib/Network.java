/*
 * Lists the supported ad networks and lazily maps each to its AdProvider, which creates that
 * network's banners and interstitials. Each constant keeps its own providers array, sized to all
 * constants, and ensureProvider fills only that constant's ordinal slot. init and fromName call
 * ensureProvider. getName, createBanner and createInterstitial do not, so one of those two must
 * run first for the same constant.
 */
package com.bralezo.adlib;

import android.content.Context;

public enum Network {
    ADMOB,
    FACEBOOK,
    STARTAPP,
    APPNEXT,
    PINGSTART;

    /**
     * An instance field, so each constant holds a separate array and uses only the slot at its own
     * ordinal.
     */
    private AdProvider[] providers = null;

    private void ensureProvider() {
        if (providers == null) {
            providers = new AdProvider[Network.values().length];
        }
        if (providers[this.ordinal()] == null) {
            switch (this) {
                case ADMOB:
                    providers[this.ordinal()] = new AdMobProvider();
                    break;
                case FACEBOOK:
                    providers[this.ordinal()] = new FacebookProvider();
                    break;
                case STARTAPP:
                    providers[this.ordinal()] = new StartAppProvider();
                    break;
                case APPNEXT:
                    providers[this.ordinal()] = new AppnextProvider();
                    break;
                case PINGSTART:
                    providers[this.ordinal()] = new PingstartProvider();
                    break;
            }
        }
    }

    public String getName() {
        return providers[this.ordinal()].getName();
    }

    public void init(Context context) {
        ensureProvider();
        providers[this.ordinal()].init(context);
    }

    public PopupBannerBase createBanner(String adId, String config, Context context) {
        return providers[this.ordinal()].createBanner(adId, config, context);
    }

    public InterstitialBase createInterstitial(String adId, String config, Context context) {
        return providers[this.ordinal()].createInterstitial(adId, config, context);
    }

    public static Network fromName(String name) {
        Network ret = null;
        int n = Network.values().length;
        // Stops at the first match, creating each checked constant's provider on the way. An
        // unknown name returns null after creating every provider.
        for (int i = 0; i < n && ret == null; ++i) {
            Network network = Network.values()[i];
            network.ensureProvider();
            if (network.getName().equals(name)) {
                ret = network;
            }
        }
        return ret;
    }
}
