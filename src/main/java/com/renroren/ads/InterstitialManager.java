/*
 * Loads and shows full-screen interstitial ads through static state that the banner and app-open
 * code also use. A load stores the ad in interstitialAd and attaches a show callback. Showing
 * consumes that ad and keeps the caller's stub in pendingCallback until the ad is dismissed.
 * interstitialVisible tracks whether an interstitial is on screen, so AppOpenAdsManager can skip
 * its own ad. With reloadOnDismiss, a dismissal or a show with no matching ad starts a fresh load
 * with the same parameters.
 */
package com.renroren.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.renroren.ads.callback.AdCallback;
import com.renroren.ads.callback.AdCallbackStub;

public class InterstitialManager {
    static AdCallbackStub pendingCallback;
    static boolean interstitialVisible;
    /**
     * Holds at most one loaded ad; each successful load replaces the reference.
     */
    static InterstitialAd interstitialAd;

    public static void initializeSdk(Context context, String idPropertyName) {
        MobileAds.initialize(context);
    }

    /**
     * Every ad request in the package starts from this builder, so request options set here apply
     * to banners and app-open ads too.
     */
    static AdRequest.Builder createRequestBuilder() {
        return new AdRequest.Builder();
    }

    /**
     * The result arrives only through the callback; the loaded ad is stored in interstitialAd, not
     * returned.
     */
    public static void loadInterstitial(Context context, String adUnitId, String idPropertyName, String extraParameter, AdCallback callback, boolean reloadOnDismiss) {
        InterstitialAd.load(context, adUnitId, createRequestBuilder().build(), new InterstitialLoadCallback(
                reloadOnDismiss, context, adUnitId, idPropertyName, extraParameter, callback));
    }

    public static void showInterstitial(Activity activity, String adUnitId, String extraParameter, AdCallbackStub showCallback) {
        showOrLoadInterstitial(activity, adUnitId, null, extraParameter, showCallback, null, false);
    }

    public static void showOrLoadInterstitial(Activity activity, String adUnitId, String idPropertyName, String extraParameter, AdCallbackStub showCallback, AdCallback loadCallback, boolean reloadOnDismiss) {

        boolean adVisible = false;
        if (interstitialAd != null) {
            // If adUnitId is provided, check that the interstitialAd is the same that is requested. If not, ignore the current one
            if (adUnitId == null || interstitialAd.getAdUnitId().equals(adUnitId)) {
                adVisible = true;
                if (showCallback != null) {
                    // The callback is kept so the dismiss handler can call onFinished(true) on it.
                    pendingCallback = showCallback;
                    showCallback.onShown();
                }

                interstitialAd.show(activity);
                // Cleared right after show so the same ad is never shown twice; the callback
                // attached at load still reports the dismissal.
                interstitialAd = null;
            }
        }

        if (!adVisible) {
            if (showCallback != null) {
                // The caller learns at once that no ad appeared and need not wait for a dismissal.
                showCallback.onFinished(false);
            }

            // showInterstitial passes false and a null idPropertyName, so it never loads here.
            if (reloadOnDismiss && adUnitId != null) {
                loadInterstitial(activity, adUnitId, idPropertyName, extraParameter, loadCallback, reloadOnDismiss);
            }
        }
    }

    /**
     * Keeps the original load arguments so a dismissal can repeat exactly the same load.
     */
    static class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        final boolean reloadOnDismiss;
        final Context context;
        final String adUnitId;
        final String idPropertyName;
        final String extra;
        final AdCallback callback;

        InterstitialLoadCallback(boolean reloadOnDismiss, Context context, String adUnitId, String idPropertyName, String extra, AdCallback callback) {
            this.reloadOnDismiss = reloadOnDismiss;
            this.context = context;
            this.adUnitId = adUnitId;
            this.idPropertyName = idPropertyName;
            this.extra = extra;
            this.callback = callback;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // Failures are only forwarded; nothing here retries the load.
            if (callback != null) {
                callback.onAdFailedToLoad(error);
            }
        }

        @Override
        public void onAdLoaded(InterstitialAd newInterstitial) {
            interstitialAd = newInterstitial;
            interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this));
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        static class InterstitialShowCallback extends FullScreenContentCallback {
            final InterstitialLoadCallback loadCallback;

            InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the finish callback runs, so code reacting to onFinished(true)
                // sees no interstitial as visible.
                interstitialVisible = false;

                if (pendingCallback != null) {
                    pendingCallback.onFinished(true);
                    pendingCallback = null;
                }

                if (loadCallback.reloadOnDismiss) {
                    loadInterstitial(loadCallback.context, loadCallback.adUnitId, loadCallback.idPropertyName, loadCallback.extra, loadCallback.callback, loadCallback.reloadOnDismiss);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialVisible = true;
            }
        }
    }

    /**
     * Read by AppOpenAdsManager before it shows an app-open ad.
     */
    public static boolean isInterstitialVisible() {
        return interstitialVisible;
    }
}
