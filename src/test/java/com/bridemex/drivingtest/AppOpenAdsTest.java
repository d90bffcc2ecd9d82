package com.bridemex.drivingtest;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renroren.ads.AppOpenAdsManager;
import com.renroren.ads.BannerView;
import com.renroren.ads.InterstitialManager;
import com.renroren.ads.callback.AdCallbackStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runner clears the app's process-wide singletons before each test, so every test here starts
 * as a fresh install.
 */
@RunWith(AppTestRunner.class)
public class AppOpenAdsTest
{
    /** Whether an app-open ad was being asked for, each time the app came to the foreground. */
    private final List<Boolean> askedOnForeground = new ArrayList<>();
    private ActivityController<main> screen;

    @Before
    public void firstRunToMain() throws Exception
    {
        // Must run before the splash screen is built, because the system creates the manifest's
        // providers before any activity.
        AppTestSupport.startProviders();
        // Built through a controller rather than launch(), so the splash can be paused, stopped
        // and destroyed below and main is the only screen left.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.press(AppTestSupport.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.pick(0);
        // Lets the splash's posted and delayed work run until it has started main.
        AppTestSupport.idleFor(1000);
        // Main is built from the intent the splash started and kept as a controller, so the tests
        // can send it to the background and back.
        screen = Robolectric.buildActivity(main.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.pause().stop().destroy();
        // Observed after the manager: reads its state right after it handled the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver()
        {
            @Override
            public void onStart(LifecycleOwner owner)
            {
                // Records the manager's "loading" flag at the moment this observer hears ON_START.
                askedOnForeground.add(loading());
            }
        });
        // Adding an observer to an already started process replays onStart at once. That entry is
        // not a return to the foreground, so it is dropped.
        askedOnForeground.clear();
    }

    private static boolean loading()
    {
        try
        {
            // Reads the manager's private field by name. Renaming it fails these tests with an
            // AssertionError.
            Field loading = AppOpenAdsManager.class.getDeclaredField("loading");
            loading.setAccessible(true);
            return loading.getBoolean(AppOpenAdsManager.getInstance());
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    private void toBackground()
    {
        screen.pause().stop();
        // ProcessLifecycleOwner sends its stop only after a short delay following the last
        // activity stop. The 1000 ms covers that delay, so the process really counts as in the
        // background.
        AppTestSupport.idleFor(1000);
    }

    private void backToForeground()
    {
        // Restarting and resuming main starts the process again, which fires the observer's
        // onStart.
        screen.restart().resume();
        AppTestSupport.idleFor(1000);
    }

    /** Job 13: coming back to the foreground asks for an ad, until the user has bought the pro version. */
    @Test
    public void comingToTheForegroundAsksForAnAdUntilTheUserIsPro()
    {
        toBackground();
        backToForeground();
        BillingClient.grantPurchaseForTest(screen.get().getString(com.bridemex.dttnzfreemium.R.string.sku_pro_upgrade));
        toBackground();
        backToForeground();     // main's purchase check on resume makes the user pro
        assertEquals(1, AppHelper.getPermissionLevel());
        toBackground();
        backToForeground();
        // The first two returns ask for an ad. The third comes after the user became pro and does
        // not.
        assertEquals(Arrays.asList(true, true, false), askedOnForeground);
    }

    /** Job 13: when the app comes to the foreground through the splash screen, no ad is asked for over it. */
    @Test
    public void noAdIsAskedForOverTheSplashScreen()
    {
        toBackground();
        // The process comes back through a new splash screen instead of main, so only one
        // foreground is recorded.
        Activity splash = AppTestSupport.launch(SplashActivity.class);
        assertEquals(Arrays.asList(false), askedOnForeground);
        assertEquals(main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 13: an app-open ad that fails to show is dropped, and the next foreground does not retry it. */
    @Test
    public void anAppOpenAdThatFailsToShowIsNotRetried() throws Exception
    {
        // An array, so the anonymous ad below can count its shows.
        int[] shows = {0};
        // Hands a fake loaded ad straight to the manager's load callback, so no network load is
        // needed.
        Field loaded = AppOpenAdsManager.class.getDeclaredField("loadCallback");
        loaded.setAccessible(true);
        ((AppOpenAd.AppOpenAdLoadCallback) loaded.get(AppOpenAdsManager.getInstance())).onAdLoaded(new AppOpenAd()
        {
            FullScreenContentCallback callback;
            @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
            // Showing fails at once through the callback the manager set. Two returns must still
            // give only one show.
            @Override public void show(Activity activity) { shows[0]++; callback.onAdFailedToShowFullScreenContent(new AdError(0, "Internal error.", "com.google.android.gms.ads")); }
        });
        toBackground();
        backToForeground();
        toBackground();
        backToForeground();
        assertEquals(1, shows[0]);
    }

    /** A loaded interstitial shows over the screen that asks for it. */
    @Test
    public void aLoadedInterstitialShows() throws Exception
    {
        int[] shows = {0};
        Field loaded = InterstitialManager.class.getDeclaredField("interstitialAd");
        loaded.setAccessible(true);
        // A static field, hence the null target.
        loaded.set(null, new InterstitialAd()
        {
            @Override public String getAdUnitId() { return "unit"; }
            @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) {}
            @Override public void show(Activity activity) { shows[0]++; }
        });
        // The unit passed here matches the fake ad's getAdUnitId().
        InterstitialManager.showInterstitial(screen.get(), "unit", "", new AdCallbackStub());
        assertEquals(1, shows[0]);
    }

    /** A banner that an ad fills at once, and whether it was destroyed. */
    @Implements(AdView.class)
    public static class FilledBanner extends org.robolectric.shadows.ShadowViewGroup
    {
        private AdListener listener;
        boolean destroyed;
        @Implementation protected void setAdListener(AdListener listener) { this.listener = listener; }
        /**
         * Every load succeeds at once, so a banner fills as soon as it requests an ad.
         */
        @Implementation protected void loadAd(AdRequest request) { listener.onAdLoaded(); }
        @Implementation protected void destroy() { destroyed = true; }
    }

    /** When the banner's width changes (as on rotation), the new ad's banner replaces the old one, which is destroyed. */
    @Test
    @Config(shadows = FilledBanner.class)
    public void aBannerReplacedAtANewWidthIsDestroyed()
    {
        BannerView banner = new BannerView(screen.get(), null);
        // A first layout at width 320 loads the first ad.
        banner.layout(0, 0, 320, 50);
        AdView first = (AdView) banner.getChildAt(0);
        // A layout at a new width must bring a new AdView and destroy the old one.
        banner.layout(0, 0, 480, 50);
        assertTrue(banner.getChildAt(0) != first && ((FilledBanner) Shadow.extract(first)).destroyed);
    }
}
