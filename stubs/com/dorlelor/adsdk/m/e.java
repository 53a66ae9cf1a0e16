// Stand-in for the Pingstart SDK's banner (obfuscated name): hands a solid placeholder view; loads answer on the main looper.
package com.dorlelor.adsdk.m;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dorlelor.adsdk.k.a_2;

/**
 * A load answers onAdLoaded(view) with a placeholder view drawn solid purple 0xFF6A1B9A, or
 * onAdError("no fill") for an empty slot id; nothing is delivered after b() (destroy).
 */
public class e {
    private static final int COLOR = 0xFF6A1B9A;
    private final Context context;
    private final String slotId;
    private a_2 listener;
    private boolean destroyed;

    public e(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(slotId)) {
                listener.onAdError("no fill");
            } else {
                listener.onAdLoaded(new View(context) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        canvas.drawColor(COLOR);
                    }
                });
            }
        });
    }

    /** Destroys. */
    public void b() {
        destroyed = true;
    }
}
