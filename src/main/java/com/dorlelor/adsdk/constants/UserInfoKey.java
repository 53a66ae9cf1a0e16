/*
 * Each constant maps to a lower-case string key. Callers pass getValue() rather than the enum,
 * since UserInfoStore takes plain String keys.
 */
package com.dorlelor.adsdk.constants;

/**
 * Keys of the values kept in UserInfoStore.
 */
public enum UserInfoKey {
    USER_INFO_PUBLISHER_ID("publisher_id"),
    USER_INFO_APP_ID("app_id"),
    USER_INFO_ANDROID_ID("android_id"),
    USER_INFO_GAID("gaid"),
    USER_INFO_UUID("uuid"),
    USER_INFO_UA("user_agent");

    private final String value;

    UserInfoKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
