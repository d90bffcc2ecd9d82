// Stand-in for Google Mobile Ads' MobileAds: initialising the SDK.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    /** Initialises the SDK. */
    public static void initialize(Context context) {
        initialized = true;
    }

    /** Checks the SDK's initialisation: throws IllegalStateException before initialize(Context). */
    public static void getInitializationStatus() {
        if (!initialized) {
            throw new IllegalStateException("MobileAds.initialize() must be called first.");
        }
    }
}
