// Stand-in for Google Mobile Ads' AdSize, in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class g_2 {
    private final int width;
    private final int height;

    private g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An adaptive banner anchored to the screen edge: the given width, a banner's 50 dp height. */
    public static g_2 c(Context context, int width) {
        return new g_2(width, 50);
    }

    /** An inline adaptive banner: the given width, the height left to the ad (0). */
    public static g_2 d(Context context, int width) {
        return new g_2(width, 0);
    }
}
