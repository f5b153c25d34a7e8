// Stand-in for the ad service's AdSize: the ad service is not rebuilt here.
package com.google.ads;

/** A banner size in density-independent pixels. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
