// Stand-in for Play Services' task completion listener (obfuscated name).
package com.google.android.gms.a;

public interface a_2<T> {
    /** Called once the task is complete. */
    void a(b<T> task);
}
