// Stand-in for Google Mobile Ads' InterstitialAd. There is no ad server here, so every load ends in
// a no-fill error, posted to the load callback on the main thread; no instance is ever made.
package com.google.android.gms.ads.d0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.m;

public abstract class a {

    /** Loads an interstitial: none is filled. */
    public static void b(Context context, String adUnitId, f_2 request, b loadCallback) {
        new Handler(Looper.getMainLooper()).post(() ->
                loadCallback.a(new m(3, "No fill.", "com.google.android.gms.ads")));
    }

    /** The ad unit id. */
    public abstract String a();

    /** Sets the callback for the shown ad. */
    public abstract void c(l_2 callback);

    /** Shows the ad. */
    public abstract void e(Activity activity);
}
