// Stand-in for AdMob's AdSize: a banner size in dp, smart meaning full screen width.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** 320x50 banner. */
    public static final AdSize a = new AdSize(320, 50);
    /** Smart banner: full screen width, 50dp high. */
    public static final AdSize g = new AdSize(-1, 50);

    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Width in dp; -1 for the smart banner. */
    public int a() {
        return widthDp;
    }

    /** Height in px. */
    public int a(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }

    /** Width in px; the screen width for the smart banner. */
    public int b(Context context) {
        if (widthDp < 0) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }
}
