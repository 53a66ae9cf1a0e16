// Stand-in for StartApp's offer wall ad (obfuscated name): a list id and its ad details.
package com.startapp.android.publish.ads.c.b;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.common.model.AdDetails;

import java.util.List;

public class b extends Ad {
    private final String listId;
    private final List<AdDetails> adDetails;

    public b(String listId, List<AdDetails> adDetails) {
        this.listId = listId;
        this.adDetails = adDetails;
    }

    /** List id. */
    public String a() {
        return listId;
    }

    /** Ad details; may be null. */
    public List<AdDetails> b() {
        return adDetails;
    }
}
