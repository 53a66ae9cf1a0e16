/*
 * Receives the four lifecycle events of an ad, each naming the ad that raised it.
 */
package com.bralezo.adlib;

public interface AdCallback {
    void onAdFailed(Ad2 sender);

    void onAdLoaded(Ad2 sender);

    void onAdShown(Ad2 sender);

    void onAdClosed(Ad2 sender);
}
