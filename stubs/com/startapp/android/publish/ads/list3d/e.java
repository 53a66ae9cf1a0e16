// Stand-in for StartApp's list handler (obfuscated name): the ad details of one list.
package com.startapp.android.publish.ads.list3d;

import com.startapp.android.publish.common.model.AdDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e {
    private final List<AdDetails> adDetails = new ArrayList<>();

    /** Clears. */
    public void a() {
        adDetails.clear();
    }

    /** Adds. */
    public void a(AdDetails details) {
        adDetails.add(details);
    }

    /** The held list (read-only view). */
    public List<AdDetails> getAdDetails() {
        return Collections.unmodifiableList(adDetails);
    }
}
