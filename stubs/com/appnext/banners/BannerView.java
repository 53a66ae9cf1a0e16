// Stand-in for Appnext's BannerView: a solid placeholder view; loads answer on the main looper.
package com.appnext.banners;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.appnext.core.AppnextError;

/**
 * Draws solid orange 0xFFEF6C00. A load answers onAdLoaded(placementId), or onError("No Ads") for
 * an empty placement id; nothing is delivered after destroy().
 */
public class BannerView extends View {
    private static final int COLOR = 0xFFEF6C00;
    private BannerListener listener;
    private String placementId;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The size is ignored in this stub; Appnext's BannerView loads and lays out an ad of that
     * size.
     */
    public void setBannerSize(BannerSize size) {
    }

    public void loadAd(BannerAdRequest request) {
        final String id = placementId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(id)) {
                listener.onError(new AppnextError("No Ads"));
            } else {
                listener.onAdLoaded(id);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR);
    }
}
