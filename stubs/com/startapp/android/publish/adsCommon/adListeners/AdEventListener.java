// Stand-in for StartApp's AdEventListener: load results.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
    /** Received. */
    void a(Ad ad);

    /** Failed. */
    void b(Ad ad);
}
