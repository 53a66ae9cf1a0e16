/*
 * parseCharset finds Content-Type by name, ignoring case, so it works on any map. It then walks
 * the parameters after the media type and takes the first non-empty charset.
 */
package com.dorlelor.adsdk.request.toolbox;

import java.util.Map;

/**
 * Reads values out of response headers.
 */
public class HeaderParser {

    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    /**
     * The charset parameter of Content-Type, e.g. "UTF-8" for "text/html; charset=utf-8" (names
     * compared case-insensitively), else HTTP's default ISO-8859-1.
     */
    public static String parseCharset(Map<String, String> headers) {
        if (headers == null) {
            return DEFAULT_CHARSET;
        }
        String contentType = null;
        // The loop is needed because the map passed in may not be case-insensitive; the first
        // matching key wins.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
                break;
            }
        }
        if (contentType != null) {
            // Index 0 is the media type, so the parameters start at 1.
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                // Limit 2 keeps any further "=" inside the value.
                String[] pair = params[i].trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    // Quotes are stripped and the name keeps its case, so charset="utf-8" gives
                    // utf-8. An empty value such as charset= falls through to the default.
                    String charset = pair[1].trim().replace("\"", "");
                    if (charset.length() > 0) {
                        return charset;
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
