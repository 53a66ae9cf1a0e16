// Stand-in for the Pingstart SDK's interstitial listener (obfuscated name).
package com.dorlelor.adsdk.k;

public interface c {
    void onAdLoaded();

    void onAdClosed();

    void onAdError(String error);

    void onAdClicked();
}
