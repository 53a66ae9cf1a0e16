// Stand-in for Facebook Audience Network's AdListener (obfuscated name), used by banners.
package com.facebook.ads;

public interface c {
    /** Loaded. */
    void a(a_2 ad);

    /** Error. */
    void a(a_2 ad, b error);

    /** Clicked. */
    void b(a_2 ad);

    /** Logging impression. */
    void c(a_2 ad);
}
