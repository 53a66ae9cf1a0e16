/*
 * One eagerly created instance wraps a ConcurrentHashMap, so any thread can read and write without
 * extra locking. Reads never return null, so a caller cannot tell an unset key from one set to "".
 */
package com.dorlelor.adsdk.inner.model;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of the user and app values the SDK sends with its requests.
 */
public class UserInfoStore {

    private static final UserInfoStore INSTANCE = new UserInfoStore();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    private UserInfoStore() {
    }

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    /** The stored value, or "" when none is set. */
    public String getString(String key) {
        // ConcurrentHashMap.get throws on a null key, so the check returns "" instead.
        String value = key == null ? null : values.get(key);
        return value == null ? "" : value;
    }

    /** Stores the value; a null value removes the key. */
    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so null is mapped to removal rather than put.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
