// Stand-in for Appnext's SDK entry point: init needs nothing here.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    private Appnext() {
    }

    /**
     * Does nothing here; Appnext's init sets up its SDK.
     */
    public static void init(Context context) {
    }
}
