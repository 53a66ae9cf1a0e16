package com.dorlelor.adsdk.request.http;

import com.dorlelor.adsdk.request.core.NetRequest;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * The interface that invokes an HTTP request.
 */
public interface HttpExecutor {

    /**
     * Sends the request with the given extra headers and returns the raw response.
     */
    HttpResponse execute(NetRequest<?> request, Map<String, String> additionalHeaders);
}
