/*
 * Each constant holds one string that callers read with getValue. The first five are request
 * endpoints, then come a version code, a slot id and a cipher key, all kept as strings even where
 * the text is numeric.
 */
package com.dorlelor.adsdk.constants;

/**
 * Endpoints and fixed values of the ad SDK.
 */
public enum AdSdkConfig {
    URL_AFT_LOAD_REPORT("https://api.adsdk.example/v3/report/load"),
    URL_PRELOAD("https://api.adsdk.example/v3/preload"),
    URL_PINGSTART_AD("https://api.adsdk.example/v3/ad"),
    URL_CONFIG("https://api.adsdk.example/v3/config"),
    URL_REFERRER_GET("https://api.adsdk.example/v3/referrer"),
    /**
     * A caller that needs this as a number must parse it.
     */
    VERSION_CODE("153"),
    SLOT_ID_POST_LOADING("1001"),
    /** 16 characters, so an AES-128 key. */
    KEY_AES("adsdkExampleKey1");

    private final String value;

    AdSdkConfig(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
