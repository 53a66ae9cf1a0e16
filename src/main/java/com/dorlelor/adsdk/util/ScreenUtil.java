/*
 * Both methods read the context's current Resources on each call, so the values follow
 * configuration changes such as rotation.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;

/**
 * Screen facts.
 */
public class ScreenUtil {

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), 0 when undefined. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The logical density, e.g. 3.0 for xxhdpi. */
    public static float getDensity(Context context) {
        // Density is pixels per dp, so 48 dp at 3.0 is 144 px.
        return context.getResources().getDisplayMetrics().density;
    }
}
