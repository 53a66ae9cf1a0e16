// Stand-in for Facebook Audience Network's AdError (obfuscated name): a code and a message.
package com.facebook.ads;

public class b {
    private final int code;
    private final String message;

    public b(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Error code. */
    public int a() {
        return code;
    }

    /** Error message. */
    public String b() {
        return message;
    }

    /** Checks a placement id: null when usable, else the error a load reports. */
    static b check(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new b(1001, "No fill");
        }
        if (!placementId.matches("\\d+_\\d+")) {
            return new b(1203, "invalid placement");
        }
        return null;
    }
}
