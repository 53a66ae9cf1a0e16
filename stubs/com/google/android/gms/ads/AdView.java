// Stand-in for AdMob's AdView: a solid placeholder view; loads answer on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

/**
 * Draws solid green 0xFF2E7D32. A load answers b() (loaded), or a(3) (no fill) for an empty unit
 * id; nothing is delivered after c() (destroy).
 */
public class AdView extends View {
    private static final int COLOR = 0xFF2E7D32;
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a(AdRequest request) {
        // A missing unit id gives no fill (3) here; AdMob's AdView throws IllegalStateException
        // when the unit id or size is unset at load.
        final boolean fill = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (fill) {
                listener.b();
            } else {
                listener.a(3);
            }
        });
    }

    /** Resumes. */
    public void a() {
    }

    /** Destroys. */
    public void c() {
        destroyed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR);
    }
}
