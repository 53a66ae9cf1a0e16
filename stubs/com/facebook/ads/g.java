// Stand-in for Facebook Audience Network's InterstitialAdListener (obfuscated name).
package com.facebook.ads;

public interface g extends c {
    /** Displayed. */
    void d(a_2 ad);

    /** Dismissed. */
    void e(a_2 ad);
}
