// Stand-in for StartApp's base ad loader (obfuscated name): holds what a load needs and builds the request.
package com.startapp.android.publish.a;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.GetAdRequest;

public abstract class a_2 {
    private final Context context;
    private final Ad ad;
    private final AdPreferences adPreferences;
    private final com.startapp.android.publish.adsCommon.adListeners.a_2 listener;
    private final AdPreferences.Placement placement;

    public a_2(Context context, Ad ad, AdPreferences adPreferences,
               com.startapp.android.publish.adsCommon.adListeners.a_2 listener,
               AdPreferences.Placement placement) {
        this.context = context;
        this.ad = ad;
        this.adPreferences = adPreferences;
        this.listener = listener;
        this.placement = placement;
    }

    /** Takes in a loaded ad. */
    protected abstract void a(Ad ad);

    /** Builds the request from the preferences and placement. */
    protected GetAdRequest b() {
        return new GetAdRequest(adPreferences, placement);
    }
}
