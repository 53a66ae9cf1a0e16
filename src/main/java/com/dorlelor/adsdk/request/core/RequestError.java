/*
 * Each constructor sets one source. The throwable form leaves response null, and the response form
 * puts the status in the message, e.g. "Bad response, HTTP 404" for a 404.
 */
package com.dorlelor.adsdk.request.core;

/**
 * A failed request: either a cause (I/O, parsing) or a response that could not be used.
 */
public class RequestError extends Exception {

    /** The response that caused the error, or null. */
    public final RawResponse response;

    public RequestError(Throwable cause) {
        super(cause);
        this.response = null;
    }

    public RequestError(RawResponse response) {
        super(response == null ? "Bad response" : "Bad response, HTTP " + response.statusCode);
        this.response = response;
    }
}
