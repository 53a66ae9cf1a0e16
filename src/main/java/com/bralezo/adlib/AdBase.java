/*
 * Shared state for every ad: the callback, ad id, network and config file name. It resolves the
 * placement id from the config file and forwards lifecycle events to the callback. Each notify
 * method does nothing while no callback is set.
 */
package com.bralezo.adlib;

import android.content.Context;

abstract class AdBase implements Ad2 {

    protected AdCallback callback;
    protected String adId = "";
    String resolvedId = "";
    protected Network network;
    String configFile = "";

    protected AdBase(String adId, Network network, String configFile, Context context) {
        this.adId = adId;
        this.network = network;
        // A null or empty name falls back to ads_config3, so loadConfig always reads from a named
        // file.
        if (configFile == null || configFile.isEmpty())
            configFile = "ads_config3";

        this.configFile = configFile;

        this.context = context;
    }

    protected Context context;

    protected void notifyFailed(Ad2 sender) {
        if (callback != null)
            callback.onAdFailed(sender);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setResolvedId(String resolvedId) {
        this.resolvedId = resolvedId;
    }

    protected void notifyLoaded(Ad2 sender) {
        if (callback != null)
            callback.onAdLoaded(sender);
    }

    protected void notifyShown(Ad2 sender) {
        if (callback != null)
            callback.onAdShown(sender);
    }

    public void loadConfig() {
        // Overwrites resolvedId on every call, including any value stored earlier through
        // setResolvedId.
        resolvedId = AdsConfig.getString(configFile, getPrefKey());
    }

    protected void notifyClosed(Ad2 sender) {
        if (callback != null)
            callback.onAdClosed(sender);
    }

    public String getPrefKey() {
        // The network name followed by adId; a name fb with adId home gives fbhome.
        return network.getName() + adId;
    }

    public String getResolvedId() {
        return resolvedId;
    }

    public Network getNetwork() {
        return network;
    }

    public String getAdId() {
        return adId;
    }
}
