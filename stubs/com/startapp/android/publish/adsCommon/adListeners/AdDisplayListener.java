// Stand-in for StartApp's AdDisplayListener: display events.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {
    /** Hidden. */
    void a(Ad ad);

    /** Displayed. */
    void b(Ad ad);

    /** Clicked. */
    void c(Ad ad);

    /** Not displayed. */
    void d(Ad ad);
}
