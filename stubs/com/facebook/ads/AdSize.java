// Stand-in for Facebook Audience Network's AdSize: a width and height.
package com.facebook.ads;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
