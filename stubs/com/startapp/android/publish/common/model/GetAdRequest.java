// Stand-in for StartApp's GetAdRequest: the preferences, placement and metadata value of a request.
package com.startapp.android.publish.common.model;

public class GetAdRequest {
    private final AdPreferences adPreferences;
    private final AdPreferences.Placement placement;
    private String metaData;

    public GetAdRequest(AdPreferences adPreferences, AdPreferences.Placement placement) {
        this.adPreferences = adPreferences;
        this.placement = placement;
    }

    /** Sets the metadata value. */
    public void e(String metaData) {
        this.metaData = metaData;
    }

    public String getMetaData() {
        return metaData;
    }

    public AdPreferences.Placement getPlacement() {
        return placement;
    }
}
