/*
 * Loads bitmaps for callers on the main thread, combining a cache, request de-duplication and
 * batched delivery. A lookup first checks the ImageCache under a key that includes the size and
 * scale type. On a miss it hands back an empty container at once, then either joins an in-flight
 * request for the same key or queues a new ImageRequest. When a result or error arrives, the entry
 * moves from inFlightRequests to batchedResponses, and one delayed main-thread runnable delivers
 * everything gathered so far. The two HashMaps and batchRunnable are shared state with no
 * synchronization.
 */
package com.dorlelor.adsdk.request.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorlelor.adsdk.request.core.NetRequest;
import com.dorlelor.adsdk.request.core.ParsedResponse;
import com.dorlelor.adsdk.request.core.RequestError;
import com.dorlelor.adsdk.request.core.RequestQueue;

import java.util.HashMap;
import java.util.LinkedList;

public class ImageLoader {

    private final RequestQueue requestQueue;
    private final ImageCache cache;
    /**
     * One entry per cache key that has a network request outstanding. Later callers for the same
     * key are added to its callback list instead of starting a second request, and the entry is
     * removed when the response or error arrives.
     */
    private final HashMap<String, BatchedRequest> inFlightRequests =
            new HashMap<String, BatchedRequest>();
    /**
     * Completed requests waiting for the scheduled batch runnable; the map is cleared after each
     * delivery.
     */
    private final HashMap<String, BatchedRequest> batchedResponses =
            new HashMap<String, BatchedRequest>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a batch delivery is posted, so further completions only add to
     * batchedResponses.
     */
    private Runnable batchRunnable;

    private int batchDelayMs = 100;

    public ImageLoader(RequestQueue requestQueue, ImageCache imageCache) {
        this.requestQueue = requestQueue;
        this.cache = imageCache;
    }

    /**
     * Sizes of 0 and 0 mean no size limit, so ImageRequest decodes at full size.
     */
    public ImageContainer get(String requestUrl, final ImageListener listener) {
        return getWithSize(requestUrl, listener, 0, 0);
    }

    public ImageContainer getWithSize(String requestUrl, final ImageListener listener,
                                      int maxWidth, int maxHeight) {

        return getWithScaleType(requestUrl, listener, maxWidth, maxHeight,
                ImageView.ScaleType.CENTER_INSIDE);
    }

    public ImageContainer getWithScaleType(String requestUrl, ImageListener listener,
                                           int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Throws IllegalStateException off the main thread, because the maps used below are plain
        // HashMaps.
        checkMainThread();

        /*  构造缓存key */
        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
        // The key includes size and scale type, so the same URL requested at two sizes is cached
        // and fetched separately.
        Bitmap cachedBitmap = cache.getBitmap(cacheKey);
        if (cachedBitmap != null) {

            // On a cache hit no request is made; the listener is called once with isImmediate true
            // and a filled container.
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            listener.onResponse(container, true);
            return container;
        }

        /* 创建空容器 */
        ImageContainer imageContainer =
                new ImageContainer(null, requestUrl, cacheKey, listener);

        // On a miss the listener is still called synchronously, with a null bitmap, so it can show
        // a placeholder. The real bitmap follows later with isImmediate false.
        listener.onResponse(imageContainer, true);

        BatchedRequest request =
                inFlightRequests.get(cacheKey);
        if (request != null) {
            request.addCallback(imageContainer);
            return imageContainer;
        }

        NetRequest<Bitmap> newRequest =
                makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);

        requestQueue.add(newRequest);
        // Registered under the cache key, so any get for this key before the response arrives
        // joins this request.
        inFlightRequests.put(cacheKey, new BatchedRequest(newRequest, imageContainer));

        return imageContainer;
    }

    /**
     * Builds the network request whose callbacks route back to onBitmapResponse or onImageError by
     * cache key. It decodes with RGB_565.
     */
    protected NetRequest<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                                  ImageView.ScaleType scaleType, final String cacheKey) {
        return new ImageRequest(requestUrl,
                new ParsedResponse.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        onBitmapResponse(cacheKey, response);
                    }
                }, maxWidth,
               maxHeight, scaleType, Bitmap.Config.RGB_565, new ParsedResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        onImageError(cacheKey, error);
                    }
                });
    }

    protected void onBitmapResponse(String cacheKey, Bitmap response) {
        // The bitmap is cached before delivery is queued, so a get for this key from here on hits
        // the cache.
        cache.putBitmap(cacheKey, response);

        BatchedRequest batched = inFlightRequests.remove(cacheKey);

        if (batched != null) {
            batched.bitmap = response;
            enqueueResponse(cacheKey, batched);
        }
    }

    protected void onImageError(String cacheKey, RequestError error) {
        BatchedRequest request = inFlightRequests.remove(cacheKey);

        if (request != null) {
            request.setError(error);
            enqueueResponse(cacheKey, request);
        }
    }

    /**
     * The first completion schedules a delivery after batchDelayMs, and later ones join it. For
     * example, results finishing 0, 30 and 80 ms after the first completion are all delivered
     * together about 100 ms after it.
     */
    private void enqueueResponse(String cacheKey, BatchedRequest request) {
        batchedResponses.put(cacheKey, request);

        if (batchRunnable == null) {
            batchRunnable = new Runnable() {

                @Override
                public void run() {

                    for (BatchedRequest br : batchedResponses.values()) {
                        for (ImageContainer container : br.pendingCallbacks) {
                            // Containers created without a listener are skipped.
                            if (container.callback != null) {
                                // A request with an error sends that same error to every waiting
                                // container for the key; otherwise each container receives the
                                // bitmap.
                                if (br.getError() == null) {
                                    container.bitmap = br.bitmap;
                                    container.callback.onResponse(container, false);
                                } else {
                                    container.callback.onErrorResponse(br.getError());
                                }
                            }
                        }
                    }
                    batchedResponses.clear();
                    // Reset so that the next completion schedules a new batch.
                    batchRunnable = null;
                }
            };

            mainHandler.postDelayed(batchRunnable, batchDelayMs);
        }
    }

    private static String getCacheKey(String url, int maxWidth, int maxHeight,
                                      ImageView.ScaleType scaleType) {
        // The key format is "#W", width, "#H", height, "#S", the scale-type ordinal, then the URL.
        // For example, a.png at 100 by 50 with CENTER_INSIDE (ordinal 7) gives
        // "#W100#H50#S7a.png".
        return new StringBuilder(url.length() + 12).append("#W").append(
                maxWidth).append("#H").append(maxHeight).append("#S").append(
                scaleType.ordinal()).append(url).toString();
    }

    public interface ImageListener extends ParsedResponse.ErrorListener {
        /**
         * isImmediate is true for calls made synchronously inside get and false for batched
         * delivery after the network result.
         */
        public void onResponse(ImageContainer response, boolean isImmediate);
    }

    public interface ImageCache {
        /**
         * Retrieves a Bitmap from the cache.
         *
         * @param url The cache key that is associated with the image.
         * @return The cached bitmap, or null if the image is not in the cache.
         */
        public Bitmap getBitmap(String url);

        public void putBitmap(String url, Bitmap bitmap);
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Groups every container waiting on one request; the bitmap or the error is filled in by the
     * response handlers before the batch runs.
     */
    private class BatchedRequest {
        /** The request being tracked */
        private final NetRequest<?> request;

        /** The result of the request being tracked by this item */
        private Bitmap bitmap;

        /** Error if one occurred for this response */
        private RequestError error;

        /** List of all of the active callbacks interested in a response from this request */
        private final LinkedList<ImageContainer> pendingCallbacks = new LinkedList<ImageContainer>();

        public BatchedRequest(NetRequest<?> request, ImageLoader.ImageContainer container) {
            this.request = request;
            pendingCallbacks.add(container);
        }

        public void addCallback(ImageContainer container) {
            pendingCallbacks.add(container);
        }

        public RequestError getError() {
            return error;
        }

        public void setError(RequestError error) {
            this.error = error;
        }
    }

    /**
     * The handle returned to callers; its bitmap stays null until a successful batched delivery
     * sets it, unless it was built from a cache hit.
     */
    public class ImageContainer  {

        private Bitmap bitmap;

        private final ImageListener callback;

        private final String requestUrl;

        private final String cacheKey;

        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener callback) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.callback = callback;
        }

        public Bitmap getBitmap(){
            return bitmap;
        }

    }
}
