// Stand-in for Google Mobile Ads' AppOpenAd. There is no ad server here, so every load ends in a
// no-fill error, posted to the load callback on the main thread; no instance is ever made.
package com.google.android.gms.ads.y;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.m;

public abstract class a {

    /** Loads an app open ad: none is filled. */
    public static void a(Context context, String adUnitId, f_2 request, int orientation, a_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() ->
                loadCallback.a(new m(3, "No fill.", "com.google.android.gms.ads")));
    }

    /** Sets the callback for the shown ad. */
    public abstract void b(l_2 callback);

    /** Shows the ad. */
    public abstract void c(Activity activity);

    /** Stand-in for AppOpenAd's AppOpenAdLoadCallback. */
    public abstract static class a_2 {
        /** The load failed. */
        public void a(m error) {
        }

        /** The ad loaded. */
        public void b(a appOpenAd) {
        }
    }
}
