/*
 * Static helpers for positioning banners and sending invalid-placement reports.
 */
package com.bralezo.adlib;

import android.view.Gravity;

public class AdUtils {
    // 0: bottom, 1: top
    public static int getGravity(int gravity) {
        // Any value other than 0 or 1 leaves 0, which sets no gravity flags.
        int ret = 0;
        switch (gravity) {
            case 0:
                ret = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 1:
                ret = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
        }
        return ret;
    }

    protected static void reportInvalidPlacement(String appName, String adType, String placementId) {
        // The report runs on a background AsyncTask; the arguments go in the order appName,
        // adType, placementId.
        new InvalidPlacementReporter().execute(new String[]{appName, adType, placementId});
    }
}
