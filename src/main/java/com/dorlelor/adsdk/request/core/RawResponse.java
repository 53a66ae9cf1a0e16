/*
 * A holder with final fields, filled by UrlConnectionPerformer. There data is never null (an empty
 * array when no body exists), and the header keys are case-insensitive.
 */
package com.dorlelor.adsdk.request.core;

import java.util.Map;

/**
 * The status, body and headers of an HTTP response.
 */
public class RawResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public RawResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
