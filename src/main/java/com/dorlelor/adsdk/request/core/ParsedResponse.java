/*
 * Instances come only from success or error, so at most one of result and error is set. isSuccess
 * checks only error, so success(null) still counts as a success, and RequestQueue then passes null
 * to deliverResponse.
 */
package com.dorlelor.adsdk.request.core;

/**
 * The outcome of parsing a response: either a result or an error.
 */
public class ParsedResponse<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(RequestError error);
    }

    public final T result;
    public final RequestError error;

    private ParsedResponse(T result, RequestError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> ParsedResponse<T> success(T result) {
        return new ParsedResponse<T>(result, null);
    }

    public static <T> ParsedResponse<T> error(RequestError error) {
        return new ParsedResponse<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
