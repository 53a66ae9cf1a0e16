/*
 * Adds a load step, forced or not, and an expiry check to the shared ad base for interstitial
 * subclasses.
 */
package com.bralezo.adlib;

import android.content.Context;

public abstract class InterstitialBase extends AdBase {

    protected abstract void load(boolean isForce);
    protected abstract boolean hasExpired();

    protected InterstitialBase(String adId, Network network, String configFile, Context context) {
        super(adId, network, configFile, context);
    }

}
