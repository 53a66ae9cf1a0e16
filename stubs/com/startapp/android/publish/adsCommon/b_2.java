// Stand-in for StartApp's metadata holder (obfuscated name).
package com.startapp.android.publish.adsCommon;

/** One instance; g() is the fixed value "stub-metadata". */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    /** The metadata value requests carry. */
    public String g() {
        return "stub-metadata";
    }
}
