// Stand-in for the Pingstart SDK's banner listener (obfuscated name).
package com.dorlelor.adsdk.k;

import android.view.View;

public interface a_2 {
    void onAdError(String error);

    void onAdLoaded(View view);

    void onAdClicked();
}
