// Stand-in for StartApp's Ad: the base of its ads.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
