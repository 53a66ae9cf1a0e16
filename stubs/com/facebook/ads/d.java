// Stand-in for Facebook Audience Network's AdView (obfuscated name): a solid placeholder view; loads answer on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Draws solid blue 0xFF1565C0. A load answers a(ad) (loaded), or a(ad, error): 1001 "No fill" for
 * an empty id, 1203 "invalid placement" for an id not of the form digits_digits. Nothing is
 * delivered after b() (destroy).
 */
public class d extends View implements a_2 {
    private static final int COLOR = 0xFF1565C0;
    private final String placementId;
    private c listener;
    private boolean destroyed;

    public d(Context context, String placementId, AdSize adSize) {
        super(context);
        // The AdSize is ignored here; Audience Network's AdView sizes its ad by it.
        this.placementId = placementId;
    }

    public void setAdListener(c listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a() {
        final b error = b.check(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (error == null) {
                listener.a(this);
            } else {
                listener.a(this, error);
            }
        });
    }

    /** Destroys. */
    public void b() {
        destroyed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR);
    }
}
