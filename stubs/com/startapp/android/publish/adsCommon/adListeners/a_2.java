// Stand-in for StartApp's internal loader listener (obfuscated name); the base loader only holds it.
package com.startapp.android.publish.adsCommon.adListeners;

public interface a_2 {
}
