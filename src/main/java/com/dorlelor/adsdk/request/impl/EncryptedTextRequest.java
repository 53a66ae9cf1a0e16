/*
 * Extends TextRequest so that the body, already turned into a string by TextRequest's parsing, is
 * AES-decrypted with the configured key before the listener sees it. Because deliverString is
 * overridden, the parent's debug logging of the body does not run.
 */
package com.dorlelor.adsdk.request.impl;

import com.dorlelor.adsdk.constants.AdSdkConfig;
import com.dorlelor.adsdk.util.AesUtil;
import com.dorlelor.adsdk.request.core.ParsedResponse;

/**
 * Class for request string data
 */
public class EncryptedTextRequest extends TextRequest {

    public EncryptedTextRequest(int method, String url,
                                ParsedResponse.Listener<String> listener, ParsedResponse.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverString((String) response);
    }

    @Override
    protected void deliverString(String response) {
        response = AesUtil.decrypt(response, AdSdkConfig.KEY_AES.getValue());
        listener.onResponse(response);
    }
}
