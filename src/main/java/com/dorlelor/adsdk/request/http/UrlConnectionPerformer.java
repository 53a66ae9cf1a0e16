/*
 * Opens one connection per call and applies timeouts, the request's method and its headers. It
 * reads the status and the whole body into memory, copies the header fields into a
 * case-insensitive map, and disconnects in finally on every path.
 */
package com.dorlelor.adsdk.request.http;

import android.text.TextUtils;

import com.dorlelor.adsdk.request.core.NetRequest;
import com.dorlelor.adsdk.request.core.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fetches a request over {@link HttpURLConnection}. Every status is returned as a response (the
 * error body for 400 and above); an I/O failure is thrown as a RuntimeException whose cause is
 * the IOException.
 */
public class UrlConnectionPerformer implements RequestPerformer {

    /**
     * Applied to connecting and to each read separately, so a slow response can take longer than
     * 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;

    @Override
    public RawResponse performRequest(NetRequest<?> request) {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it too
            // leaves as a RuntimeException.
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.getMethod() == NetRequest.METHOD_POST ? "POST" : "GET");
            Map<String, String> headers = request.getHeaders();
            // An override returning null means no extra headers.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getMethod() == NetRequest.METHOD_POST) {
                // No body: send an explicit empty one so the server sees Content-Length: 0.
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(0);
                connection.getOutputStream().close();
            }

            int status = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP. Throwing here sends
            // that case down the same path as a network failure.
            if (status == -1) {
                throw new IOException("Invalid HTTP response from " + request.getUrl());
            }
            // getErrorStream can be null when an error carries no body. A missing stream gives an
            // empty array, so the returned data is never null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readFully(in);

            // CASE_INSENSITIVE_ORDER lets callers find "content-type" and "Content-Type" alike.
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // The status line sits under a null key and is skipped. Repeated headers are
                // joined, e.g. two Set-Cookie values a=1 and b=2 become "a=1, b=2".
                if (field.getKey() != null && field.getValue() != null) {
                    responseHeaders.put(field.getKey(), TextUtils.join(", ", field.getValue()));
                }
            }
            return new RawResponse(status, data, responseHeaders);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, and only after the body has been fully read.
                connection.disconnect();
            }
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream; the finally closes the stream even
            // if a read throws.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
