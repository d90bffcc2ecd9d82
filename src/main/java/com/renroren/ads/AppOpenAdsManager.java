package com.renroren.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import androidx.core.util.Supplier;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Process-wide manager for app open ads. It observes the process lifecycle and tracks the
 * foreground activity so an ad can be shown when the app returns to the foreground.
 */
public final class AppOpenAdsManager implements DefaultLifecycleObserver {
    /**
     * Ads loaded more than four hours ago count as unavailable. Four hours is 14,400,000 ms.
     */
    private static final long expiryMillis = TimeUnit.HOURS.toMillis(4);

    // Single instance
    @SuppressLint("StaticFieldLeak")
    private static AppOpenAdsManager instance = null;

    // Config parameters
    public static class AdConfig {
        public boolean enabled = true;
        public final String adUnitId;

        public AdConfig(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    // State flags
    private boolean disableNextAd;
    private boolean initialized = false;
    private boolean sdkReady = false;
    private Activity currentActivity = null;
    private long loadTime = 0;

    private Application application;
    private AppOpenAd appOpenAd = null;
    private boolean loading = false;
    private boolean showing = false;
    private AdConfig config;

    private Supplier<Boolean> enabledSupplier = null;

    private Set<String> allowedPackages = null;
    private Pattern allowedActivityPattern = null;
    private Set<String> excludedActivities = null;

    /**
     * Lazily creates the single instance. This is not synchronized, so it is expected to be called
     * from one thread.
     */
    public static AppOpenAdsManager getInstance() {
        if (instance == null) {
            instance = new AppOpenAdsManager();
        }
        return instance;
    }

    // Admob callback
    private final AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            log("ad error: " + loadAdError);
            loading = false;
        }

        @Override
        public void onAdLoaded(AppOpenAd ad) {
            log("ad loaded");
            // Called when an app open ad has loaded.
            loadTime = System.currentTimeMillis();
            appOpenAd = ad;
            loading = false;
        }
    };

    // Fullscreen callback
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            log("ad dismissed");
            // Set the reference to null so isAdAvailable() returns false.
            appOpenAd = null;
            showing = false;
            // A new ad is requested right away so that one is ready for the next foreground.
            fetchAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            log("error showing ad: " + adError);
            // Called when fullscreen content failed to show. The ad is dropped and a new one
            // requested, so the next foreground does not retry it.
            appOpenAd = null;
            fetchAd();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            log("ad showed");
            showing = true;
        }
    };

    // Activity callback
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Nothing
        }

        public void onActivityStarted(Activity activity) {
            currentActivity = activity;
        }

        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        public void onActivityPaused(Activity activity) {
            // Nothing
        }

        public void onActivityStopped(Activity activity) {
            // Nothing
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // Nothing
        }

        // The activity is cleared only if it is still the tracked one. A later activity may
        // already have replaced it in onActivityStarted/Resumed.
        public void onActivityDestroyed(Activity activity) {
            if (activity == currentActivity) {
                currentActivity = null;
            }
        }
    };

    /**
     * @return Whether a loaded ad is available and not expired.
     */
    private boolean isAdAvailable() {
        // Before any load, loadTime is 0, so this is "expired". The appOpenAd null check decides
        // either way.
        boolean expired = (System.currentTimeMillis() - loadTime) > expiryMillis;
        return appOpenAd != null && !expired;
    }

    private AdRequest buildAdRequest() {
        return InterstitialManager.createRequestBuilder().build();
    }

    /**
     * Probes the SDK once. If MobileAds.getInitializationStatus() throws IllegalStateException,
     * sdkReady stays false and the probe is retried on the next call.
     */
    private boolean ensureInitialized() {
        if (!sdkReady) {
            try {
                MobileAds.getInitializationStatus();
                sdkReady = true;
            } catch (IllegalStateException ignored) {
            }
        }

        return initialized && sdkReady;
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public boolean showAdOnCurrentActivity() {
        return showAdForActivity(currentActivity);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public boolean showAdForActivity(Activity activity) {
        if (!isEnabled()) {
            logDebug("ignore: disabled");
            return false;
        }

        // If the flag is set, clear it and don't show an ad.
        boolean shouldDisableAd = disableNextAd;
        disableNextAd = false;
        if (shouldDisableAd) {
            logDebug("ignore: disableNextAppOpenAd = true");
            return false;
        }

        if (activity == null) {
            return false;
        }

        // If we currently showing an interstitial ad, ignore app open ad
        if (InterstitialManager.isInterstitialVisible()) {
            logDebug("ignore: interstitial visible");
            return false;
        }

        // Check that activity is allowed
        final String className = activity.getClass().getName();

        if (allowedPackages != null) {
            boolean isAllowed = false;
            for (String allowedPackage : allowedPackages) {
                // Uses a plain prefix match, so "com.renroren" also matches "com.renrorenx.Foo".
                if (className.startsWith(allowedPackage)) {
                    isAllowed = true;
                    break;
                }
            }

            if (!isAllowed) {
                logDebug("ignore: package not allowed (" + className + ")");
                return false;
            }
        }

        if (allowedActivityPattern != null) {
            final boolean isAllowed = allowedActivityPattern.matcher(className).matches();
            if (!isAllowed) {
                logDebug("ignore: activity not allowed (" + className + ")");
                return false;
            }
        }

        if (excludedActivities != null) {
            final boolean isExcluded = excludedActivities.contains(className);
            if (isExcluded) {
                logDebug("ignore: activity excluded (" + className + ")");
                return false;
            }
        }

        // Check that the ad is ready
        if (!ensureInitialized()) {
            logDebug("not initialized");
            return false;
        }

        if (showing) {
            logDebug("ad is visible");
            return false;
        }

        if (!isAdAvailable()) {
            logDebug("ad not ready: fetch");
            fetchAd();
            return false;
        }

        // Show ad
        if (activity == currentActivity) {
            logDebug("show ad: " + className);
            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
            appOpenAd.show(activity);
            return true;
        } else {
            logDebug("activity not match");
        }

        return false;
    }

    @Override
    public void onStart(androidx.lifecycle.LifecycleOwner owner) {
        // Ignore if app not initialized
        if (!ensureInitialized()) {
            logDebug("ignore: not initialized");
            return;
        }

        if (config.enabled) {
            // Show the ad (if available) when the app moves to foreground.
            showAdOnCurrentActivity();
        } else {
            // Load ad for the future
            fetchAd();
        }

    }

    // Remaining lifecycle events keep the observer's default behaviour.
    @Override
    public void onResume(androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * Request an ad
     */
    public void fetchAd() {
        // Do not fetch more ads if:
        // App not initialized
        // Ad already loading
        // Ad already loaded
        // App open ad disabled
        if (!ensureInitialized()) {
            return;
        }

        if (loading || isAdAvailable() || !isEnabled()) {
            return;
        }

        logDebug("fetching ad...");
        loading = true;
        AppOpenAd.load(application, config.adUnitId, buildAdRequest(), 1, loadCallback);
    }

    public void initialize(final Context context, AdConfig config) {
        // A second call is ignored, including any different config passed in it.
        if (initialized) {
            logDebug("Already initialized");
            return;
        }

        this.application = (Application) context.getApplicationContext();
        this.config = config;

        // Default allowed package
        setAllowedPackages(
                "com.renroren",
                "com.bridemex"
        );

        initialized = true;

        // The observer is registered only after initialized is true, so the first foreground
        // callback passes ensureInitialized().
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void initializeWithAdUnit(final Context context, String adUnitId) {
        initialize(context, new AdConfig(adUnitId));
    }

    static void log(String msg) {
        logDebug(msg);
    }

    private static void logDebug(String msg) {
    }

    /**
     * Replaces the whole set rather than adding to it. Passing no arguments yields an empty set,
     * which blocks every activity.
     */
    public void setAllowedPackages(String ... packages) {
        allowedPackages = new HashSet<>(Arrays.asList(packages));
    }

    public void setEnabledSupplier(Supplier<Boolean> enabledSupplier) {
        this.enabledSupplier = enabledSupplier;
    }

    @SafeVarargs
    public final void setExcludedActivities(Class<? extends Activity> ... excludedActivities) {
        final HashSet<String> set = new HashSet<>(excludedActivities.length);
        for (Class<? extends Activity> clazz : excludedActivities) {
            set.add(clazz.getName());
        }

        this.excludedActivities = set;
    }

    public boolean isEnabled() {
        // A null supplier means enabled. The returned Boolean is unboxed, so a supplier that
        // returns null would throw.
        return enabledSupplier == null || enabledSupplier.get();
    }
}
