package com.dorlelor.adsdk.request.http;

import com.dorlelor.adsdk.request.core.RequestError;

/**
 * Retry policy for a request.
 */
public interface RetryStrategy {

    /**
     * Receives the error of a failed attempt; the count reports retries so far.
     */
    void retry(RequestError error);

    int getCurrentRetryCount();
}
