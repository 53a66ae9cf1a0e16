/*
 * put collects the pairs, and build or buildFrom appends them to a base URL. The map is not
 * cleared, so both calls can be repeated and give the same pairs. Keys are appended as given; only
 * values are encoded.
 */
package com.dorlelor.adsdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a URL, kept in insertion order. Values are URL-encoded as UTF-8 (null as
 * empty); a key put again keeps its place and takes the new value.
 */
public class UrlParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    /**
     * Starts empty, so build without setBaseUrl gives only the query, e.g. "?a=1".
     */
    private String baseUrl = "";

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** The base URL, then "?" and the pairs joined by "&", e.g. "https://h/p?a=1&b=x+y". */
    public String build() {
        return buildFrom(baseUrl);
    }

    public String buildFrom(String baseUrl) {
        // A null base is treated as empty.
        StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
        boolean first = true;
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Only the value goes through encode, so key q with value a&b gives "q=a%26b", and a
            // null value gives "q=".
            sb.append(first ? '?' : '&').append(param.getKey()).append('=').append(encode(param.getValue()));
            first = false;
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // UTF-8 is always supported
        }
    }
}
