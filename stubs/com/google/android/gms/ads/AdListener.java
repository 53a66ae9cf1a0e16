// Stand-in for AdMob's AdListener: no-op callbacks to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Opened. */
    public void a() {
    }

    /** Loaded. */
    public void b() {
    }

    /** Closed. */
    public void c() {
    }

    /** Left the application. */
    public void d() {
    }

    /** Failed to load (3: no fill). */
    public void a(int errorCode) {
    }
}
