/*
 * Describes one HTTP call for RequestQueue. The queue reads the method, URL, headers and priority,
 * and UrlConnectionPerformer performs the call. parseNetworkResponse then builds a ParsedResponse
 * on the worker thread, and deliverResponse or deliverError runs on the main thread. Subclasses
 * supply the two abstract steps and may override getHeaders and getPriority.
 */
package com.dorlelor.adsdk.request.core;

import java.util.Collections;
import java.util.Map;

/**
 * Base class of a network request: method, URL and error listener, with parsing and delivery left
 * to subclasses.
 */
public abstract class NetRequest<T> {

    /**
     * UrlConnectionPerformer sends any value other than METHOD_POST as GET.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /** Requests of higher priority leave the queue first. */
    public enum Priority {
        /**
         * RequestQueue ranks by ordinal, so this declaration order sets the ranking: IMMEDIATE (3)
         * beats HIGH (2), and reordering the constants changes which requests go first.
         */
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final int method;
    private final String url;
    private final ParsedResponse.ErrorListener errorListener;

    /**
     * @param method {@link #METHOD_GET} (0) or {@link #METHOD_POST} (1)
     */
    public NetRequest(int method, String url, ParsedResponse.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        // May be null, in which case deliverError drops the error.
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Extra request headers; none by default. */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /** Runs on a worker thread. */
    protected abstract ParsedResponse<T> parseNetworkResponse(RawResponse response);

    /** Runs on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main thread; passes the error to the error listener, if any. */
    protected void deliverError(RequestError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
