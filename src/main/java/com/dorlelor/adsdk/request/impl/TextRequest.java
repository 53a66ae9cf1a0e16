/*
 * Overrides parsing to decode the body with the platform default charset, ignoring any charset in
 * the headers. Delivery, debug logging and the User-Agent header are inherited from
 * LoggingStringRequest.
 */
package com.dorlelor.adsdk.request.impl;

import com.dorlelor.adsdk.request.core.ParsedResponse;
import com.dorlelor.adsdk.request.core.RawResponse;

/**
 * Producing Text Request
 */
public class TextRequest extends LoggingStringRequest {

    public TextRequest(int method, String url, ParsedResponse.Listener<String> listener,
                       ParsedResponse.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected ParsedResponse<String> parseNetworkResponse(RawResponse response) {
        return ParsedResponse.success(new String(response.data));
    }
}
