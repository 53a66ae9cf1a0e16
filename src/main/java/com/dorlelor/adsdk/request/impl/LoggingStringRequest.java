/*
 * Turns the response body into a string using the charset from the headers, logs it at debug
 * level, then passes it to the listener. Outgoing requests get a User-Agent header when one is
 * stored in UserInfoStore.
 */
package com.dorlelor.adsdk.request.impl;

import android.text.TextUtils;

import com.dorlelor.adsdk.constants.UserInfoKey;
import com.dorlelor.adsdk.util.LogUtil;
import com.dorlelor.adsdk.inner.model.UserInfoStore;
import com.dorlelor.adsdk.request.core.NetRequest;
import com.dorlelor.adsdk.request.core.ParsedResponse;
import com.dorlelor.adsdk.request.core.RawResponse;
import com.dorlelor.adsdk.request.toolbox.HeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 调试字符串网络请求，可以看到返回内容
 */
public class LoggingStringRequest extends NetRequest {

    private static final String TAG = LoggingStringRequest.class.getSimpleName();
    protected final ParsedResponse.Listener<String> listener;

    public LoggingStringRequest(int method, String url, ParsedResponse.Listener<String> listener,
                                ParsedResponse.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected ParsedResponse<String> parseNetworkResponse(RawResponse response) {
        String parsed;
        try {
            // If the header charset is unsupported, the body is decoded with the platform default
            // instead.
            parsed = new String(response.data,
                    HeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return ParsedResponse.success(parsed);
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverString((String) response);
    }

    protected void deliverString(String response) {
        LogUtil.debug(TAG, "-->" + response);
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The parent may return null or an empty map, which could be immutable, so a fresh HashMap
        // is used before putting the header.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        String userAgent = UserInfoStore.getInstance().getString(UserInfoKey.USER_INFO_UA.getValue());
        // No User-Agent is added when none is stored, leaving the HTTP stack's default.
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }

        return headers;
    }
}
