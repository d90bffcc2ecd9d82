// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback.
package com.google.android.gms.ads.d0;

import com.google.android.gms.ads.m;

public abstract class b {
    /** The load failed. */
    public void a(m error) {
    }

    /** The ad loaded. */
    public void b(a interstitialAd) {
    }
}
