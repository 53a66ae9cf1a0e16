// Stand-in for StartApp's AdPreferences, with its Placement enum.
package com.startapp.android.publish.common.model;

public class AdPreferences {
    public enum Placement {
        INAPP_OFFER_WALL
    }
}
