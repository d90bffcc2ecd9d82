// Stand-in for Google Mobile Ads' MobileAds: initialising the SDK.
package com.google.android.gms.ads;

import android.content.Context;

public class p {
    private static boolean initialized;

    /** Initialises the SDK. */
    public static void b(Context context) {
        initialized = true;
    }

    /** Checks the SDK's initialisation: throws IllegalStateException before b(Context). */
    public static void a() {
        if (!initialized) {
            throw new IllegalStateException("MobileAds.initialize() must be called first.");
        }
    }
}
