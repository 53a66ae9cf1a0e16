/*
 * Fetches an image with GET and decodes the bytes into a Bitmap at low queue priority. With no
 * size limits it decodes the full image; otherwise it reads the bounds, computes target dimensions
 * for the scale type, decodes with a power-of-two sample size, and scales down exactly if the
 * result is still too large. Decoding is serialized on a static lock. An OutOfMemoryError or an
 * undecodable body becomes a RequestError instead of a bitmap.
 */
package com.dorlelor.adsdk.request.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorlelor.adsdk.request.core.NetRequest;
import com.dorlelor.adsdk.request.core.ParsedResponse;
import com.dorlelor.adsdk.request.core.RawResponse;
import com.dorlelor.adsdk.request.core.RequestError;

/**
 * A request for retrieving a {@link Bitmap} object via a URL.
 */
class ImageRequest extends NetRequest {

    /**
     * Static, so only one ImageRequest decodes at a time across all instances.
     */
    private static final Object DECODE_LOCK = new Object();

    private final ParsedResponse.Listener<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    private ImageView.ScaleType scaleType;
    private final Bitmap.Config decodeConfig;

    ImageRequest(String url, ParsedResponse.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                       ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, ParsedResponse.ErrorListener errorListener) {
        super(METHOD_GET, url, errorListener);
        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    /**
     * Returns the largest power of two not above the smaller of the two shrink ratios. For
     * 1000x800 to 300x300, the ratios are 3.33 and 2.67, giving 2.
     */
    private static int computeSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {

        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

    /**
     * Computes one target side, where primary is the side being computed. For a 400x200 image with
     * a 100x100 limit, CENTER_INSIDE gives 100x50 and CENTER_CROP gives 200x100. FIT_XY takes the
     * limit as is, and a zero limit on one side keeps the aspect ratio from the other side.
     */
    private static int computeResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                               int actualSecondary, ImageView.ScaleType scaleType) {

        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (maxPrimary == 0) {
                return actualPrimary;
            }
            return maxPrimary;
        }

        if (maxPrimary == 0) {
            double ratio = (double)maxSecondary / actualSecondary;
            return (int)(actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / actualPrimary;
        int resized = maxPrimary;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((resized * ratio) < maxSecondary) {
                resized = (int) (maxSecondary / ratio);
            }
            return resized;
        }

        if ((resized * ratio) > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    @Override
    protected ParsedResponse<Bitmap> parseNetworkResponse(RawResponse response) {
        // Serialize all decodes on a global lock.
        synchronized (DECODE_LOCK) {
            try {
                return doDecode(response);
            } catch (OutOfMemoryError e) {
                return ParsedResponse.error(new RequestError(e));
            }
        }
    }

    private ParsedResponse<Bitmap> doDecode(RawResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap bitmap;
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {

            // This first pass fills only outWidth and outHeight, without allocating pixels.
            decodeOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            int desiredWidth = computeResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight = computeResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap =
                    BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // Sampling only divides by powers of two, so 1000x800 sampled by 2 gives 500x400,
            // which is then scaled to the exact target and the intermediate bitmap recycled.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }

        // BitmapFactory returns null for bytes it cannot decode, and that becomes an error
        // carrying the raw response.
        if (bitmap == null) {
            return ParsedResponse.error(new RequestError(response));
        } else {
            return ParsedResponse.success(bitmap);
        }
    }

    protected void deliverBitmap(Bitmap b) {
        listener.onResponse(b);
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverBitmap((Bitmap) response);
    }
}
