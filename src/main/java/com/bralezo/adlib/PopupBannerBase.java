/*
 * Base for banners that can float in a PopupWindow over an activity. Subclasses store the
 * activity, size settings and gravity, then call attachPopup to build a popup around a view.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

abstract class PopupBannerBase extends AdBase {
    protected PopupBannerBase(String adId, Network network, String configFile, Context context) {
        super(adId, network, configFile, context);
    }

    protected Activity activity;
    protected BannerAdSize settings;
    protected int gravity = 0;
    protected PopupWindow popup = null;

    abstract protected void load(BannerAdSize bannerAdSize);

    protected void attachPopup(View view) {
        // Needs settings and activity set. The new popup is sized from them and replaces any
        // earlier popup reference without dismissing it.
        int width = settings.getWidth(activity);
        int height = settings.getHeight(activity);
        popup = new PopupWindow(view, width, height);

        int flags = activity.getWindow().getAttributes().flags;
        // Copies the activity window's layout flags onto the popup content as its system UI
        // visibility.
        popup.getContentView().setSystemUiVisibility(flags);
    }
}
