/*
 * Wraps a Google AdSize and converts it for the other SDKs. STANDARD is a fixed 320 by 50 and
 * SMART uses AdSize.g. Widths and heights come from the wrapped size for a given context.
 */
package com.bralezo.adlib;

import android.content.Context;

import com.appnext.banners.BannerSize;
import com.google.android.gms.ads.AdSize;

public class BannerAdSize {

    public static final BannerAdSize STANDARD = new BannerAdSize(320, 50);
    public static final BannerAdSize SMART = new BannerAdSize();

    private AdSize adSize;

    private BannerAdSize() {
        this.adSize = AdSize.g;
    }

    BannerAdSize(int width, int height) {
        this.adSize = new AdSize(width, height);
    }

    public int getWidth(Context context) {
        return this.adSize.b(context);
    }

    public AdSize getAdSize() {
        return this.adSize;
    }

    public int getHeight(Context context) {
        return this.adSize.a(context);
    }

    public com.facebook.ads.AdSize getFacebookSize() {
        // Always 320 by 50, whatever size this object holds.
        return new com.facebook.ads.AdSize(320, 50);
    }

    public BannerSize getAppnextSize() {
        // A match with the a() value of AdSize.a gives BANNER; any other size gives LARGE_BANNER.
        return this.adSize.a() == AdSize.a.a()
                ? BannerSize.BANNER
                : BannerSize.LARGE_BANNER;
    }
}
