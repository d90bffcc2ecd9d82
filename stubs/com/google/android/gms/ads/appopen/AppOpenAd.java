// Stand-in for Google Mobile Ads' AppOpenAd. There is no ad server here, so every load ends in a
// no-fill error, posted to the load callback on the main thread; no instance is ever made.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {

    /** Loads an app open ad: none is filled. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback loadCallback) {
        // Unit id, request and orientation are ignored here.
        new Handler(Looper.getMainLooper()).post(() ->
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads")));
    }

    /** Sets the callback for the shown ad. */
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /** Shows the ad. */
    public abstract void show(Activity activity);

    /** Stand-in for AppOpenAd's AppOpenAdLoadCallback. */
    public abstract static class AppOpenAdLoadCallback {
        /** The load failed. */
        public void onAdFailedToLoad(LoadAdError error) {
        }

        /** The ad loaded. */
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }
    }
}
