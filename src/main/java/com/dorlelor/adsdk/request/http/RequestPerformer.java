/*
 * Declares the single operation that runs a NetRequest and returns its RawResponse.
 */
package com.dorlelor.adsdk.request.http;

import com.dorlelor.adsdk.request.core.NetRequest;
import com.dorlelor.adsdk.request.core.RawResponse;

/**
 * An interface for performing requests.
 */
public  interface RequestPerformer {

    RawResponse performRequest(NetRequest<?> request);
}
