// Stand-in for Play Services' Task (obfuscated name): completes once, listeners run on the main looper.
package com.google.android.gms.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that completes once through complete(error). Listeners added before completion run when
 * it completes; listeners added afterwards are posted to the main looper.
 */
public class b<T> {
    private final List<a_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private Exception error;

    /** True when complete without an exception. */
    public boolean a() {
        return complete && error == null;
    }

    /** The exception of a failed task, else null. */
    public Exception b() {
        return error;
    }

    /** Adds a completion listener. */
    public b<T> a(final a_2<T> listener) {
        if (complete) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** Completes the task (null error: success) and runs the waiting listeners; for the stand-ins. */
    public void complete(Exception error) {
        if (complete) {
            return;
        }
        this.complete = true;
        this.error = error;
        List<a_2<T>> waiting = new ArrayList<>(listeners);
        listeners.clear();
        // Waiting listeners run on the thread that calls complete, unlike Play Services' Task,
        // which runs them on the main thread.
        for (a_2<T> listener : waiting) {
            listener.a(this);
        }
    }
}
